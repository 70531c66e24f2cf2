package com.zentetor.thermalsdk.image;

/**
 * Units of distance values. The native core takes the ordinal, so the order stays fixed.
 */
public enum DistanceUnit {
  METER,
  FEET
}
