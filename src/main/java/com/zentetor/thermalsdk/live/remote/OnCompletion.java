package com.zentetor.thermalsdk.live.remote;

/**
 * Called when a request to a connected camera has completed.
 */
public interface OnCompletion
{
    void onCompletion();
}
