package com.zentetor.thermalsdk.live;

import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.live.connectivity.ConnectionStatusListener;
import com.zentetor.thermalsdk.live.streaming.ThermalImageStreamListener;

import java.io.IOException;

/**
 * A camera found by discovery: connect to it, subscribe to its stream of thermal images and
 * borrow the current image.
 */
public final class Camera
{
    /**
     * Consumes a value lent to it for the duration of the call.
     */
    public interface Consumer<T>
    {
        void accept(T t);
    }

    /**
     * The native camera, set by connect and zero while disconnected.
     */
    private long mNativeInstance = 0;

    public Camera()
    {
    }

    /**
     * Connects to the camera; the listener hears when the connection is lost.
     *
     * @throws IOException if the camera cannot be connected.
     */
    public void connect(final Identity identity, final ConnectionStatusListener listener, final ConnectParameters parameters) throws IOException
    {
        mNativeInstance = nativeConnect(identity, listener, parameters);
    }

    /**
     * Starts the camera's thermal image stream; the listener hears of each new image.
     */
    public void subscribeStream(final ThermalImageStreamListener listener)
    {
        nativeSubscribeStream(mNativeInstance, listener);
    }

    /**
     * Lends the stream's current image to the consumer; the image is valid only during the call.
     */
    public void withImage(final ThermalImageStreamListener listener, final Consumer<ThermalImage> consumer)
    {
        nativeWithImage(mNativeInstance, listener, consumer);
    }

    /**
     * @return true while a stream is subscribed.
     */
    public boolean isGrabbing()
    {
        return nativeIsGrabbing(mNativeInstance);
    }

    public void unsubscribeAllStreams()
    {
        nativeUnsubscribeAllStreams(mNativeInstance);
    }

    public void disconnect()
    {
        nativeDisconnect(mNativeInstance);
        mNativeInstance = 0;
    }

    private static native long nativeConnect(final Identity identity, final ConnectionStatusListener listener, final ConnectParameters parameters) throws IOException;
    private static native void nativeSubscribeStream(final long instance, final ThermalImageStreamListener listener);
    private static native void nativeWithImage(final long instance, final ThermalImageStreamListener listener, final Consumer<ThermalImage> consumer);
    private static native boolean nativeIsGrabbing(final long instance);
    private static native void nativeUnsubscribeAllStreams(final long instance);
    private static native void nativeDisconnect(final long instance);
}
