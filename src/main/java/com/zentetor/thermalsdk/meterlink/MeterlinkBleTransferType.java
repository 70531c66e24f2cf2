package com.zentetor.thermalsdk.meterlink;

/**
 * What a Bluetooth LE packet carries, told by its first byte.
 */
public enum MeterlinkBleTransferType {
    DATA,
    IMAGE,
    UNKNOWN;

    public static MeterlinkBleTransferType getTransferType(byte[] packet) {
        if (packet == null || packet.length == 0 || (packet[0] & 0xFF) >= UNKNOWN.ordinal()) {
            return UNKNOWN;
        }
        return values()[packet[0] & 0xFF];
    }
}
