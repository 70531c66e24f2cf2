package com.zentetor.thermalsdk.meterlink;

/**
 * Receives each raw packet a meterlink device sends.
 */
public interface MeterlinkRawPacketListener {

    void onPacketReceived(byte[] packet);
}
