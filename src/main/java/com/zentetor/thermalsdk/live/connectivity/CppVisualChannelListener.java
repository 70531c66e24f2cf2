package com.zentetor.thermalsdk.live.connectivity;

import java.nio.ByteBuffer;

public final class CppVisualChannelListener implements VisualChannelListener {

    /*
    Called from JNI code!!
    */
    private long mNativeInstance;

    /**
     * Private, so no Java code outside this class creates instances; the pointer comes from JNI.
     */
    private CppVisualChannelListener(long nativeInstance) {
        mNativeInstance = nativeInstance;
    }

    @Override
    public void finalize() {
        // Zeroing after delete ensures the native object is released at most once even if called
        // again.
        if (mNativeInstance != 0) {
            nativeDelete(mNativeInstance);
            mNativeInstance = 0;
        }
    }

    @Override
    public void onVisualDataReceived(int type, int w, int h, int b, ByteBuffer buf1,
                                     int md_w, int md_h, ByteBuffer buf_md,
                                     int ap_w, int ap_h, ByteBuffer buf_ap,
                                     long frameCounter) {
        // Read once into a local so the zero check and the native call use the same pointer.
        long nativeInstance = mNativeInstance;
        if (nativeInstance == 0) {
            throw new NullPointerException(
                    "Native instance pointer is null when calling onVisualDataReceived");
        }

        // All arguments pass through unchanged and in the declared order, so this order must match
        // the native declaration below.
        nativeOnVisualDataReceived(nativeInstance, type, w, h, b,
                buf1,
                md_w, md_h, buf_md,
                ap_w, ap_h, buf_ap,
                frameCounter);
    }

    /*
    jni function declarations
    */
    private static native void nativeDelete(long nativeInstance);

    private static native void nativeOnVisualDataReceived(long nativeInstance, int type, int w, int h, int b, ByteBuffer buf1, int md_w, int md_h, ByteBuffer buf_md, int ap_w, int ap_h, ByteBuffer buf_ap, long frameCounter);

}
