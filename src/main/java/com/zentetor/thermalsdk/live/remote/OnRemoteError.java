package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;

/**
 * Called when a request to a connected camera fails.
 */
public interface OnRemoteError
{
    void onRemoteError(ErrorCode errorCode);
}
