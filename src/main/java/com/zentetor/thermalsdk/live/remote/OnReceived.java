package com.zentetor.thermalsdk.live.remote;

/**
 * Receives a value read from a connected camera.
 */
public interface OnReceived<T>
{
    void onReceived(T value);
}
