package com.zentetor.thermalsdk.live.discovery;

/**
 * Scanner used to scan for cameras
 */
public final class CppCameraScanner implements CameraScanner
{
    /**
     * Zero means there is no native object, either never set or already released; only close()
     * accepts that state.
     */
    private long mNativeInstance; // Will only hold a native pointer

    /**
     * @hide
     */
    private CppCameraScanner(final long nativeInstance)
    {
        mNativeInstance = nativeInstance;
    }

    /**
     * Destroy the native object, should be called when done with the scan
     */
    @Override
    public void close()
    {
        // The check and the reset make close() idempotent, so finalize() after an explicit close()
        // never deletes the native object twice.
        if (mNativeInstance != 0)
        {
            nativeDelete(mNativeInstance);
            mNativeInstance = 0; // Ensure that there is no dangling pointer
        }
    }

    /**
     * Release allocated native resources when the object is garbage collected
     */
    @Override
    public void finalize()
    {
        close(); // Use the close-method to destroy
    }

    @Override
    public void poll()
    {
        // Once closed, the scanner cannot be reused: poll, scan and stop throw rather than pass a
        // zero handle to native code.
        if (mNativeInstance == 0)
        {
            throw new NullPointerException("Native instance pointer is null when calling poll");
        }
        nativePoll(mNativeInstance);
    }

    @Override
    public void scan(final DiscoveryEventListener listener)
    {
        if (mNativeInstance == 0)
        {
            throw new NullPointerException("Native instance pointer is null when starting the scan");
        }
        nativeScan(mNativeInstance, listener);
    }

    @Override
    public void stop()
    {
        if (mNativeInstance == 0)
        {
            throw new NullPointerException("Native instance pointer is null when stopping the scan");
        }
        nativeStop(mNativeInstance);
    }

    private static native void nativeDelete(final long instance);
    private static native void nativePoll(final long instance);
    private static native void nativeScan(final long instance, final DiscoveryEventListener listener);
    private static native void nativeStop(final long instance);
}
