/*
 * Tuning values for entropy-based colour distribution, with the same field layout and defaults as
 * the DDE settings: a nested PlateauHistogramEqSettings built per instance plus three floats.
 * equals and hashCode both use all four fields, with the floats compared through floatCompare.
 */
package com.zentetor.thermalsdk.image;

import java.util.Objects;

public class EntropySettings extends ColorDistributionSettings {
  /**
   * The tuning settings for the PlateauHistogramEq based part.
   */
  public PlateauHistogramEqSettings plateauHistogramEqSettings = new PlateauHistogramEqSettings();

  /**
   * Detail to background ratio.
   */
  public float detailToBackground = 1.05f;

  /**
   * Smoothing factor.
   */
  public float smoothingFactor = 5000.0f;

  /**
   * Detail headroom.
   */
  public float detailHeadroom = 0.0f;

  public EntropySettings() {
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    EntropySettings that = (EntropySettings) o;

    // The three floats are checked before the nested object. This object's
    // plateauHistogramEqSettings must be non-null, because its equals is invoked directly.
    return floatCompare(that.detailToBackground, detailToBackground) &&
            floatCompare(that.smoothingFactor, smoothingFactor) &&
            floatCompare(that.detailHeadroom, detailHeadroom) &&
            plateauHistogramEqSettings.equals(that.plateauHistogramEqSettings);
  }

  @Override
  public int hashCode() {
    return Objects.hash(plateauHistogramEqSettings, detailToBackground, smoothingFactor, detailHeadroom);
  }

  /**
   * Assigns the given nested settings reference directly, so the caller and this object share one
   * mutable instance.
   */
  private EntropySettings(PlateauHistogramEqSettings plateauHistogramEqSettings, float detailToBackground, float smoothingFactor, float detailHeadroom) {
    this.plateauHistogramEqSettings = plateauHistogramEqSettings;
    this.detailToBackground = detailToBackground;
    this.smoothingFactor = smoothingFactor;
    this.detailHeadroom = detailHeadroom;
  }
}
