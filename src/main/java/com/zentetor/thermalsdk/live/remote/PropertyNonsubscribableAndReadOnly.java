/*
 * Base for properties that can only be read: set, setSync, subscribe and unsubscribe all throw
 * UnsupportedOperationException. The marker properties in RemoteCircle and RemoteLine supply get,
 * getSync and isAvailable.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;

/**
 * Extends Property directly rather than PropertyReadOnly, so it must repeat the throwing set
 * methods itself.
 */
public abstract class PropertyNonsubscribableAndReadOnly<T> extends Property<T>
{

    public void set(T value, OnCompletion onSuccess, OnRemoteError onError)
    {
        throw new UnsupportedOperationException("Property.set() command is not supported " +
                "(read-only property).");
    }

    public ErrorCode setSync(T value)
    {
        throw new UnsupportedOperationException("Property.setSync() command is not supported " +
                "(read-only property).");
    }

    public ErrorCode subscribe(OnReceived<T> onReceived)
    {
        throw new UnsupportedOperationException("Property.subscribe() is not supported " +
                "(specified property is not subscribable).");
    }

    public void unsubscribe()
    {
        throw new UnsupportedOperationException("Property.unsubscribe() is not supported " +
                "(specified property is not subscribable).");
    }

}
