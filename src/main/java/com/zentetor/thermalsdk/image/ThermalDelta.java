package com.zentetor.thermalsdk.image;

/**
 * A temperature difference, such as a standard deviation or the delta between two measurements.
 */
public class ThermalDelta {
  public final double value;
  public final TemperatureUnit unit;

  public ThermalDelta(final double value, final TemperatureUnit unit) {
    this.value = value;
    this.unit = unit;
  }
}
