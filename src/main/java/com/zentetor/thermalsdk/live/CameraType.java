package com.zentetor.thermalsdk.live;

/**
 * Kinds of camera. The ordinal is parcelled, so the order stays fixed.
 */
public enum CameraType {
    GENERIC,
    FLIR_ONE
}
