package com.zentetor.thermalsdk.image.fusion;

/**
 * What a thermal image renders: the thermal data, the visual photo, or the two blended.
 */
public enum FusionMode {
    THERMAL_ONLY,
    VISUAL_ONLY,
    BLENDING
}
