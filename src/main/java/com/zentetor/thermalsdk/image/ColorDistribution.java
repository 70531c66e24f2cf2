package com.zentetor.thermalsdk.image;

/**
 * How the colours of the palette are spread over the temperatures of an image.
 * @deprecated Use {@link ColorDistributionSettings}.
 */
@Deprecated
public enum ColorDistribution {
  TEMPERATURE_LINEAR,
  HISTOGRAM_EQUALIZATION
}
