package com.zentetor.thermalsdk.image.isotherms;

/**
 * The colours an isotherm can take from the palette.
 */
public enum PresetColor {
    RED,
    GREEN,
    BLUE
}
