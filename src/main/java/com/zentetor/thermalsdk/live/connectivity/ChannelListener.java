package com.zentetor.thermalsdk.live.connectivity;

/**
 * Receives the data read from one channel of a {@link Connector}.
 */
public interface ChannelListener {
    void onDataReceived(byte[] data);
}
