/*
 * Adapts the device's built-in visual camera to the Connector interface so the live pipeline can
 * treat it like any other camera link. connect builds a VisualCameraModule whose frame callback
 * unpacks each three-plane image and hands row strides, pixel strides, buffers and the timestamp
 * to the registered VisualChannelListener. A private lock serialises creating and tearing down
 * that module. startFrame and stopFrame drive the module and must follow connect, while
 * configuration, file IO, frame-data and disconnect hooks are accepted but ignored.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity.integrated;

import android.content.Context;
import android.media.Image;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.connectivity.ChannelListener;
import com.zentetor.thermalsdk.live.connectivity.ConnectionStatusListener;
import com.zentetor.thermalsdk.live.connectivity.Connector;
import com.zentetor.thermalsdk.live.connectivity.VisualChannelListener;

/**
 * Specific implementation of the android integrated visual camera connector.
 *
 *
 * <p>Please note that this implementation of the Connector interface doesn't support the writing of
 * configuration data.
 *
 * @see Connector
 */
public final class IntegratedVisualCameraConnector implements Connector {

    /**
     * Requested preview size and frame rate, passed to every VisualCameraModule built in connect.
     */
    public static final int PREVIEW_WIDTH = 1440;
    public static final int PREVIEW_HEIGHT = 1080;
    public static final int PREVIEW_TARGET_FPS = 15;
    private final Object lock = new Object();
    private final Context context;
    private VisualCameraModule visualCamera;
    private VisualChannelListener visualDataListener;

    /** Constructor.
     *
     * @param context application runtime environment
     */
    public IntegratedVisualCameraConnector(Context context) {
        this.context = context;
    }

    @Override
    public void close() {
        disconnect();
    }

    @Override
    public ErrorCode connect(Identity identity) {
        synchronized (lock) {
            // The listener is read when each frame arrives, not when the module is built, so
            // setExternalVisualDataReadListener may be called before or after connect.
            visualCamera = new VisualCameraModule((image, timestamp) -> {
                if (visualDataListener != null) {
                    Image.Plane[] planes = image.getPlanes();
                    visualDataListener.onVisualDataReceived(
                            image.getWidth(),
                            image.getHeight(),
                            planes[0].getRowStride(),
                            planes[0].getPixelStride(),
                            planes[0].getBuffer(),
                            planes[1].getRowStride(),
                            planes[1].getPixelStride(),
                            planes[1].getBuffer(),
                            planes[2].getRowStride(),
                            planes[2].getPixelStride(),
                            planes[2].getBuffer(),
                            timestamp
                    );
                }
            }, context, PREVIEW_WIDTH, PREVIEW_HEIGHT, PREVIEW_TARGET_FPS);

            // The prefix is 25 characters long, so for deviceId "integrated-visual-camera-2" the
            // substring is "2" and camera 2 is selected; a non-numeric suffix makes parseInt
            // throw, and other ids leave setCameraId uncalled.
            if (identity.deviceId.startsWith("integrated-visual-camera-")) {
                String cameraIdText = identity.deviceId.substring(25);
                visualCamera.setCameraId(Integer.parseInt(cameraIdText));
            }
        }

        // No failure is reported from here; the result is OK whenever construction does not throw.
        return IntegratedCameraErrorCategory.createErrorCode(IntegratedCameraErrorCategory.Errc.OK);
    }

    @Override
    public void disconnect() {
        synchronized (lock) {
            // The null check plus reset lets close and disconnect be called repeatedly or before
            // connect.
            if (visualCamera != null) visualCamera.close();
            visualCamera = null;
        }
    }

    @Override
    public void sendConfigData(byte[] dataToSend) {
        // Do nothing.
    }

    @Override
    public void sendFileIO(byte[] dataToSend) {
        // Do nothing.
    }

    @Override
    public void setConfigurationReadListener(ChannelListener dataListener) {
        // Do nothing.
    }

    @Override
    public void setFrameDataReadListener(ChannelListener dataListener) {
        // Do nothing.
    }

    @Override
    public void setExternalVisualDataReadListener(VisualChannelListener dataListener) {
        this.visualDataListener = dataListener;
    }

    @Override
    public void setFileIOReadListener(ChannelListener dataListener) {
        // Do nothing.
    }

    @Override
    public void setOnDisconnected(ConnectionStatusListener onDisconnected) {
        // Do nothing.
    }

    @Override
    public void startFrame() {
        // visualCamera is null before connect and after disconnect, so call this only while
        // connected; stopFrame has the same requirement.
        visualCamera.startStreaming();
    }

    @Override
    public void stopFrame() {
        visualCamera.stopStreaming();
    }

}
