/*
 * Base for properties that reject writes: set and setSync always throw
 * UnsupportedOperationException. FirmwareUpdate.updateStatus builds on this class and supplies
 * subscribe itself.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;

public abstract class PropertyReadOnly<T> extends Property<T>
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

}
