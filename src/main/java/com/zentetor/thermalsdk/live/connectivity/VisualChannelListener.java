package com.zentetor.thermalsdk.live.connectivity;

import java.nio.ByteBuffer;

/**
 * Receives the visual frames of a {@link Connector}: the image size, three planes with their
 * strides, and the timestamp.
 */
public interface VisualChannelListener {
    void onVisualDataReceived(int width, int height, int yRowStride, int yPixelStride, ByteBuffer yBuffer,
                              int uRowStride, int uPixelStride, ByteBuffer uBuffer,
                              int vRowStride, int vPixelStride, ByteBuffer vBuffer,
                              long timestamp);
}
