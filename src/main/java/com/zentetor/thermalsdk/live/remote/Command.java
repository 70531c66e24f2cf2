package com.zentetor.thermalsdk.live.remote;

/**
 * An action of a connected camera that returns a value.
 */
public interface Command<T>
{
    void execute(OnReceived<T> onReceived, OnRemoteError onError);

    T executeSync();

    boolean isAvailable();
}
