package com.zentetor.thermalsdk.live.importing;

/**
 * Called when one file of an import has completed.
 */
public interface OnFileCompletion {
    void onFileCompletion(FileReference file);
}
