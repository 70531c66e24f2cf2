package com.zentetor.thermalsdk.live;

/**
 * The ways a camera is reached. The ordinal is parcelled and passed to the native core, so the
 * order stays fixed.
 */
public enum CommunicationInterface {
    USB,
    NETWORK,
    BLUETOOTH,
    INTEGRATED,
    EMULATOR
}
