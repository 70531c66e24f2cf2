package com.zentetor.thermalsdk.androidsdk.live.connectivity;

/**
 * The channels of the USB connection to a camera.
 */
public enum ProtocolType {
    CONFIGURATION,
    FILE_IO,
    FRAME
}
