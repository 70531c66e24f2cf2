package com.zentetor.thermalsdk.live.connectivity;

import java.nio.ByteBuffer;

/**
 * Receives the visual frames of a {@link Connector}: three planes with their sizes, and the frame
 * counter.
 */
public interface VisualChannelListener {
    void onVisualDataReceived(int type, int w, int h, int b, ByteBuffer buf1,
                              int md_w, int md_h, ByteBuffer buf_md,
                              int ap_w, int ap_h, ByteBuffer buf_ap,
                              long frameCounter);
}
