package com.zentetor.thermalsdk.image;

/**
 * Base of the colour distribution settings handed to {@link ThermalImage#setColorDistributionSettings}.
 */
public abstract class ColorDistributionSettings {

  private static final float EPSILON = 1e-6f;

  /**
   * Tolerant float equality for the settings' equals methods.
   */
  protected static boolean floatCompare(float a, float b) {
    return Math.abs(a - b) < EPSILON;
  }
}
