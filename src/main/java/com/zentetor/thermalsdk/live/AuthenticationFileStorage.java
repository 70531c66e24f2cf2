/*
 * Keeps one process-wide directory for authentication files: init sets it once and creates it if
 * needed, and both getters return null until init has run.
 */
package com.zentetor.thermalsdk.live;

import java.io.File;

public abstract class AuthenticationFileStorage {

    private static File fullPath;

    public static String getFullPath() {
        return fullPath != null ? fullPath.getAbsolutePath() : null;
    }

    public static File getStorage() {
        return fullPath;
    }

    public static void init(File aPath) {
        if (fullPath != null) {
            throw new IllegalStateException("Authentication file storage path is already set");
        }
        fullPath = aPath;
        // mkdir returns false when the directory already exists, so the isDirectory check lets an
        // existing folder through and fails only when nothing usable is there.
        if (!fullPath.mkdir() && !fullPath.isDirectory()){
            throw new IllegalStateException(
                    "Authentication file storage path couldn't be created, path:"
                    + fullPath.getAbsolutePath());
        }
    }


}
