package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;

/**
 * A listener for discovering and losing cameras during a scan.
 */
public final class CppDiscoveryEventListener implements DiscoveryEventListener
{
    /**
     * Native listener that this object forwards every callback to; it becomes zero only after
     * finalize() has released it.
     */
    private long mNativeInstance; // Will only hold a native pointer

    /**
     * Private, so from Java an instance can only be built around an already created native handle,
     * never by outside code.
     */
    private CppDiscoveryEventListener(final long nativeInstance)
    {
        mNativeInstance = nativeInstance;
    }

    /**
     * Release allocated native resources when the object is garbage collected
     */
    @Override
    public void finalize()
    {
        // There is no close() here, so the native object lives until garbage collection; the reset
        // keeps a repeated finalize from deleting it twice.
        if (mNativeInstance != 0)
        {
            nativeDelete(mNativeInstance);
            mNativeInstance = 0; // Ensure that there is no dangling pointer
        }
    }

    /**
     * Called when a camera is found
     *
     * @param identity An identity of the found camera
     */
    @Override
    public void onCameraFound(final Identity identity)
    {
        // Each callback only forwards the handle and its arguments to native code; no zero or null
        // check is made on the Java side.
        nativeOnCameraFound(mNativeInstance, identity);
    }

    /**
     * Called when a camera is lost
     *
     * @param identity An identity of the lost camera
     */
    @Override
    public void onCameraLost(final Identity identity)
    {
        nativeOnCameraLost(mNativeInstance, identity);
    }

    /**
     * Called when a discovery error occurs
     *
     * @param iface  The communication interface that the discovery was running on
     * @param errorCode The code signalizing what the error was
     */
    @Override
    public void onDiscoveryError(final CommunicationInterface iface, final ErrorCode errorCode)
    {
        nativeOnDiscoveryError(mNativeInstance, iface, errorCode);
    }

    /**
     * Called when the discovery process is finished.
     *
     * @param iface The communication interface that the discovery was running on
     */
    @Override
    public void onDiscoveryFinished(final CommunicationInterface iface)
    {
        nativeOnDiscoveryFinished(mNativeInstance, iface);
    }

    private static native void nativeDelete(final long instance);
    private static native void nativeOnCameraFound(final long instance, final Identity identity);
    private static native void nativeOnCameraLost(final long instance, final Identity identity);
    private static native void nativeOnDiscoveryError(final long instance, final CommunicationInterface iface,
                                                      final ErrorCode errorCode);
    private static native void nativeOnDiscoveryFinished(final long instance, final CommunicationInterface iface);
}
