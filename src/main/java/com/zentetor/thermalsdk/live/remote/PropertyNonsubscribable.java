/*
 * Base for properties that can be read and written but not subscribed to: subscribe and
 * unsubscribe always throw UnsupportedOperationException.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;

public abstract class PropertyNonsubscribable<T> extends Property<T>
{

    /**
     * Throws rather than returning an ErrorCode, so callers cannot treat the result as a status.
     */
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
