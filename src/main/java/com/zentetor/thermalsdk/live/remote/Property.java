package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;

/**
 * A value of a connected camera that can be read, written and subscribed to.
 */
public abstract class Property<T>
{
    public abstract void get(OnReceived<T> onReceived, OnRemoteError onError);

    public abstract T getSync();

    public abstract boolean isAvailable();

    public abstract void set(T value, OnCompletion onCompletion, OnRemoteError onError);

    public abstract ErrorCode setSync(T value);

    public abstract ErrorCode subscribe(OnReceived<T> onReceived);

    public abstract void unsubscribe();
}
