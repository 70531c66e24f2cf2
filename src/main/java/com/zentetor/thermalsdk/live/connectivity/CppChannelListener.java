/*
 * Passes byte arrays from a channel to a native object whose handle native code supplies through
 * the private constructor. finalize releases that object once and zeroes the handle, after which
 * onDataReceived throws NullPointerException instead of calling native code.
 */
package com.zentetor.thermalsdk.live.connectivity;

public final class CppChannelListener implements ChannelListener {

    /*
    Called from JNI code!!
    */
    private long mNativeInstance;

    private CppChannelListener(long nativeInstance) {
        mNativeInstance = nativeInstance;
    }

    @Override
    public void finalize() {
        if (mNativeInstance != 0) {
            nativeDelete(mNativeInstance);
            mNativeInstance = 0;
        }
    }

    @Override
    public void onDataReceived(byte[] data) {
        // Reads the field once so the value checked is the value passed on.
        long nativeInstance = mNativeInstance;
        if (nativeInstance == 0) {
            throw new NullPointerException(
                    "Native instance pointer is null when calling dataReceived");
        }
        nativeOnDataReceived(nativeInstance, data);
    }

    /*
    jni function declarations
    */
    private static native void nativeDelete(long nativeInstance);

    private static native void nativeOnDataReceived(long nativeInstance, byte[] data);
}
