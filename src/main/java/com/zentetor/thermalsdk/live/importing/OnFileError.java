package com.zentetor.thermalsdk.live.importing;

import com.zentetor.thermalsdk.ErrorCode;

/**
 * Called when one file of an import has failed.
 */
public interface OnFileError {
    void onFileError(FileReference file, ErrorCode errorCode);
}
