package com.zentetor.thermalsdk.androidsdk.internal;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the names of files in a folder from the least to the most recently modified.
 */
public final class LastModifiedComparator implements Comparator<String> {

    private final File folder;

    public LastModifiedComparator(File folder) {
        this.folder = folder;
    }

    @Override
    public int compare(String name1, String name2) {
        return Long.compare(new File(folder, name1).lastModified(), new File(folder, name2).lastModified());
    }
}
