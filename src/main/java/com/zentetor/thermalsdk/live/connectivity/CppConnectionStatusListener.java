/*
 * Reports a disconnection, with its ErrorCode, to a native object whose handle native code
 * supplies through the private constructor. finalize releases the object once and zeroes the
 * handle; a later onDisconnected then throws NullPointerException rather than passing a zero
 * handle.
 */
package com.zentetor.thermalsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCode;

public final class CppConnectionStatusListener implements ConnectionStatusListener {

    /*
    Called from JNI code!!
    */
    private long mNativeInstance;

    private CppConnectionStatusListener(long nativeInstance) {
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
    public void onDisconnected(ErrorCode errorCode) {
        // A local copy keeps the checked handle and the one handed to native code the same.
        long nativeInstance = mNativeInstance;
        if (nativeInstance == 0) {
            throw new NullPointerException(
                    "Native instance pointer is null when calling onConnectionStatusChanged");
        }
        nativeOnDisconnected(nativeInstance, errorCode);
    }

    /*
    jni function declarations
    */
    private static native void nativeDelete(long nativeInstance);

    private static native void nativeOnDisconnected(long nativeInstance, ErrorCode errorCode);
}
