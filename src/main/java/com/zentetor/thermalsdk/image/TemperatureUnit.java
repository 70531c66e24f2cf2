package com.zentetor.thermalsdk.image;

/**
 * Units of temperature values. The native core takes the ordinal, so the order stays fixed.
 */
public enum TemperatureUnit {
  CELSIUS,
  KELVIN
}
