/*
 * Forwards one visual frame unchanged to a native object whose handle native code supplies through
 * the private constructor. The frame is given as width, height and three planes (Y, U and V), each
 * with a row stride, pixel stride and ByteBuffer, plus a timestamp. finalize releases that object
 * once and zeroes the handle, after which onVisualDataReceived throws NullPointerException.
 */
package com.zentetor.thermalsdk.live.connectivity;

import java.nio.ByteBuffer;

public final class CppVisualChannelListener implements VisualChannelListener {

    /*
    Called from JNI code!!
    */
    private long mNativeInstance;

    private CppVisualChannelListener(long nativeInstance) {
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
    public void onVisualDataReceived(int width, int height, int yRowStride, int yPixelStride, ByteBuffer yBuffer,
                                     int uRowStride, int uPixelStride, ByteBuffer uBuffer,
                                     int vRowStride, int vPixelStride, ByteBuffer vBuffer,
                                     long timestamp) {
        // Reading the field into a local keeps the checked handle and the forwarded one identical.
        long nativeInstance = mNativeInstance;
        if (nativeInstance == 0) {
            throw new NullPointerException(
                    "Native instance pointer is null when calling onVisualDataReceived");
        }

        // Arguments keep their order, so the native side receives strides and buffers in the same
        // Y, U, V sequence.
        nativeOnVisualDataReceived(nativeInstance, width, height, yRowStride, yPixelStride,
                yBuffer,
                uRowStride, uPixelStride, uBuffer,
                vRowStride, vPixelStride, vBuffer,
                timestamp);
    }

    /*
    jni function declarations
    */
    private static native void nativeDelete(long nativeInstance);

    private static native void nativeOnVisualDataReceived(long nativeInstance, int width, int height, int yRowStride, int yPixelStride, ByteBuffer yBuffer, int uRowStride, int uPixelStride, ByteBuffer uBuffer, int vRowStride, int vPixelStride, ByteBuffer vBuffer, long timestamp);

}
