/*
 * Wraps a native connector, held as a handle stored by the private constructor, and forwards each
 * operation to a static native method with that handle. Every method but close and finalize reads
 * the handle into a local and throws NullPointerException when it is zero, so calls after close
 * fail before reaching native code. Listeners for frame data, configuration, file I/O, external
 * visual data and disconnection are passed straight to native code, and connect returns the native
 * ErrorCode. No call order is checked here beyond close ending the object's use.
 */
package com.zentetor.thermalsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.log.ThermalLog;

/**
 * Connects to a camera or any SDK enabled media supplier and handles all data communication.
 */
public final class CppConnector implements Connector {
    /**
     * Tag for the debug logs written by close, connect and disconnect.
     */
    private static final String TAG = "CppConnector";


    /*
    Called from JNI code
    */
    private long mNativeInstance;

    /**
     * Private; the handle it stores is the native connector that every other method forwards to.
     */
    private CppConnector(long nativeInstance) {
        mNativeInstance = nativeInstance;
    }

    @Override
    public void close() {
        // Logs the handle before release, so the log shows which native object was closed.
        ThermalLog.d(TAG, "close mNativeInstance:" + mNativeInstance);
        long nativeInstance = mNativeInstance;
        // The zero check makes close idempotent: a second call, or finalize after an explicit
        // close, does not delete the native object twice.
        if (nativeInstance != 0) {
            nativeDelete(nativeInstance);
            // Zeroing the handle is what makes every later operation throw NullPointerException
            // instead of passing a deleted handle.
            mNativeInstance = 0;
        }
    }

    @Override
    public ErrorCode connect(Identity identity) {
        ThermalLog.d(TAG, "connect identity" + identity + " mNativeInstance:" + mNativeInstance);
        long nativeInstance = mNativeInstance;
        if (nativeInstance == 0) {
            throw new NullPointerException(
                    "Native instance pointer is null when connecting");
        }

        // The connection outcome comes back as the ErrorCode the native side returns; nothing here
        // inspects it.
        return nativeConnect(nativeInstance, identity);
    }

    @Override
    public void disconnect() {
        ThermalLog.d(TAG, "disconnect mNativeInstance:" + mNativeInstance);
        long nativeInstance = mNativeInstance;
        if (nativeInstance == 0) {
            throw new NullPointerException(
                    "Native instance pointer is null when disconnecting");
        }
        // Unlike close, disconnect leaves the handle set, so the object stays usable for other
        // calls until close.
        nativeDisconnect(nativeInstance);
    }

    @Override
    public void finalize() {
        // Releases the native connector on garbage collection if close was never called; after
        // close it does nothing more.
        close();
    }

    @Override
    public void sendConfigData(byte[] data) {
        long nativeInstance = mNativeInstance;
        if (nativeInstance == 0) {
            throw new NullPointerException(
                    "Native instance pointer is null when calling sendConfigData");
        }
        // The byte array goes to native code as is; no length or null check happens here.
        nativeSendConfigData(nativeInstance, data);
    }

    @Override
    public void sendFileIO(byte[] data) {
        long nativeInstance = mNativeInstance;
        if (nativeInstance == 0) {
            throw new NullPointerException(
                    "Native instance pointer is null when calling sendFileIO");
        }
        nativeSendFileIO(nativeInstance, data);
    }

    @Override
    public void setConfigurationReadListener(ChannelListener channelListener) {
        long nativeInstance = mNativeInstance;
        if (nativeInstance == 0) {
            throw new NullPointerException(
                    "Native instance pointer is null when calling setConfigurationReadListener");
        }
        // The listener is handed to native code unchanged; no null check happens on it here.
        nativeSetConfigurationReadListener(nativeInstance, channelListener);
    }

    @Override
    public void setExternalVisualDataReadListener(VisualChannelListener visualChannelListener) {
        long nativeInstance = mNativeInstance;
        if (nativeInstance == 0) {
            throw new NullPointerException(
                    "Native instance pointer is null when calling setExternalVisualDataReadListener");
        }
        nativeSetExternalVisualDataReadListener(nativeInstance, visualChannelListener);
    }

    @Override
    public void setFileIOReadListener(ChannelListener channelListener) {
        long nativeInstance = mNativeInstance;
        if (nativeInstance == 0) {
            throw new NullPointerException(
                    "Native instance pointer is null when calling setFileIOReadListener");
        }
        nativeSetFileIOReadListener(nativeInstance, channelListener);
    }

    @Override
    public void setFrameDataReadListener(ChannelListener channelListener) {
        long nativeInstance = mNativeInstance;
        if (nativeInstance == 0) {
            throw new NullPointerException(
                    "Native instance pointer is null when calling setFrameDataReadListener");
        }
        nativeSetFrameDataReadListener(nativeInstance, channelListener);
    }

    @Override
    public void setOnDisconnected(ConnectionStatusListener connectionStatusListener) {
        long nativeInstance = mNativeInstance;
        if (nativeInstance == 0) {
            throw new NullPointerException(
                    "Native instance pointer is null when calling setOnDisconnected");
        }

        nativeSetOnDisconnected(nativeInstance, connectionStatusListener);
    }

    @Override
    public void startFrame() {
        long nativeInstance = mNativeInstance;
        if (nativeInstance == 0) {
            throw new NullPointerException(
                    "Native instance pointer is null when calling startFrame");
        }
        // Frame start and stop are forwarded without tracking whether streaming is running, so
        // repeated calls all reach native code.
        nativeStartFrame(nativeInstance);
    }

    @Override
    public void stopFrame() {
        long nativeInstance = mNativeInstance;
        if (nativeInstance == 0) {
            throw new NullPointerException(
                    "Native instance pointer is null when calling stopFrame");
        }

        nativeStopFrame(nativeInstance);
    }

    /*
    jni function declarations
    */
    private static native ErrorCode nativeConnect(long nativeInstance, Identity identity);

    /**
     * Static natives take the handle explicitly, so releasing needs only the stored long.
     */
    private static native void nativeDelete(long nativeInstance);

    private static native void nativeDisconnect(long nativeInstance);

    private static native void nativeSendConfigData(long nativeInstance, byte[] data);

    private static native void nativeSendFileIO(long nativeInstance, byte[] data);

    private static native void nativeSetConfigurationReadListener(long nativeInstance,
                                                                  ChannelListener channelListener);

    private static native void nativeSetExternalVisualDataReadListener(long nativeInstance,
                                                                       VisualChannelListener visualChannelListener);

    private static native void nativeSetFileIOReadListener(long nativeInstance,
                                                           ChannelListener channelListener);

    private static native void nativeSetFrameDataReadListener(long nativeInstance,
                                                              ChannelListener channelListener);

    private static native void nativeSetOnDisconnected(long nativeInstance,
                                                           ConnectionStatusListener connectionStatusListener);

    private static native void nativeStartFrame(long nativeInstance);

    private static native void nativeStopFrame(long nativeInstance);
}
