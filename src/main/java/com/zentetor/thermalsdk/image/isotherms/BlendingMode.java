package com.zentetor.thermalsdk.image.isotherms;

/**
 * How an isotherm's colour is laid over the image.
 */
public enum BlendingMode {
    SOLID,
    TRANSPARENT
}
