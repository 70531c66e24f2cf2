package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Holds eleven float tuning values, each with its default set where it is declared. Any field
 * added here must also be added to equals, hashCode and the private constructor.
 */
public class AdeSettings extends ColorDistributionSettings {
  /**
   * Higher value gives more context to the noise removed in the palette range.
   */
  public float alphaNoise = 150f;

  /**
   * High and low settings are reversed.
   * Lower values gives more of the low frequency info mixed over the top of the image.
   */
  public float betaLf = 200f;

  /**
   * High and low settings are reversed.
   * Higher values gives more of the low frequency info mixed over the top of the image.
   */
  public float betaHf = 5000f;

  /**
   * Controls how much of low and high frequency information is included in generated image.
   */
  public float betaMix = 160f;

  /**
   * Controls how much of high-frequency data is included in image.
   */
  public float hpBlendingAmount = 300f;

  /**
   * Controls how 'hard' a transition from flat region to details is allowed.
   */
  public float lowLimit = 0.015f;

  /**
   * Controls how 'hard' a transition from details to flat region is allowed.
   */
  public float highLimit = 0.9975f;

  /**
   * Attenuation of high-intensity details to avoid 'hotspots'.
   * Setting it to 0 turns it off.
   */
  public float headRoom = 1.0f;

  /**
   * The footroom.
   */
  public float footRoom = 0.0f;

  /**
   * The gain.
   */
  public float gain = 6000f;

  /**
   * Controls the blend between linear and plateau equalized results.
   * Setting it to 0 results in full plateau equalized image.
   */
  public float linearMix = 0.0f;

  public AdeSettings() {
  }

  /**
   * Because getClass is compared, a subclass instance never equals an AdeSettings, even when every
   * value matches. Each field goes through the inherited floatCompare.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AdeSettings that = (AdeSettings) o;
    return floatCompare(that.alphaNoise, alphaNoise) &&
            floatCompare(that.betaLf, betaLf) &&
            floatCompare(that.betaHf, betaHf) &&
            floatCompare(that.betaMix, betaMix) &&
            floatCompare(that.hpBlendingAmount, hpBlendingAmount) &&
            floatCompare(that.lowLimit, lowLimit) &&
            floatCompare(that.highLimit, highLimit) &&
            floatCompare(that.headRoom, headRoom) &&
            floatCompare(that.footRoom, footRoom) &&
            floatCompare(that.gain, gain) &&
            floatCompare(that.linearMix, linearMix);
  }

  @Override
  public int hashCode() {
    // Lists the same eleven fields as equals; keep the two lists in step.
    return Objects.hash(alphaNoise, betaLf, betaHf, betaMix, hpBlendingAmount,
            lowLimit, highLimit, headRoom, footRoom, gain, linearMix);
  }

  /**
   * Parameters follow the field declaration order. Each value is stored exactly as passed, with no
   * range check.
   */
  private AdeSettings(final float alphaNoise, final float betaLf, final float betaHf,
                      final float betaMix, final float hpBlendingAmount, final float lowLimit,
                      final float highLimit, final float headRoom, final float footRoom,
                      final float gain, final float linearMix) {
    this.alphaNoise = alphaNoise;
    this.betaLf = betaLf;
    this.betaHf = betaHf;
    this.betaMix = betaMix;
    this.hpBlendingAmount = hpBlendingAmount;
    this.lowLimit = lowLimit;
    this.highLimit = highLimit;
    this.headRoom = headRoom;
    this.footRoom = footRoom;
    this.gain = gain;
    this.linearMix = linearMix;
  }
}
