/*
 * Fixed paths for app files under the public Documents folder: a pipe-tracker root with reports
 * and images folders below it.
 */
package app.storage;

import android.os.Environment;

import java.io.File;

/**
 * Manages application storage directory paths.
 */
public class StorageDirs {

    /**
     * Only paths are built here; no folder is created.
     */
    public final static File rootDir =  new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
            "pipe-tracker"
    );

    public final static File reportsDir = new File(rootDir, "reports");
    public final static File imagesDir = new File(rootDir, "images");
}
