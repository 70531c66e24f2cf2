/*
 * Chooses whether an image renders in black and white or in colour.
 */
package com.zentetor.thermalsdk.image;

public enum ColorMode {
  BLACK_AND_WHITE,
  COLOR
}
