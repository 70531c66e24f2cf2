/*
 * Pairs a temperature with its unit. Equality compares the value and unit exactly as stored, so
 * one temperature held in two units is unequal; call asKelvin on both sides first to compare
 * across units.
 */
package com.zentetor.thermalsdk.image;

import com.zentetor.thermalsdk.image.utils.UnitsConverter;

import java.util.Objects;

/**
 * A temperature together with its unit.
 */
public class ThermalValue {
  public final double value;
  public final TemperatureUnit unit;

  public ThermalValue(final double value, final TemperatureUnit unit) {
    this.value = value;
    this.unit = unit;
  }

  /**
   * @return The same temperature in kelvin, through UnitsConverter's constant of the same name.
   */
  public ThermalValue asKelvin() {
    // The lookup in UnitsConverter goes by constant name, so renaming a constant here breaks the
    // mapping.
    return new ThermalValue(UnitsConverter.TemperatureUnit.valueOf(unit.name()).getSiValue(value), TemperatureUnit.KELVIN);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    final ThermalValue that = (ThermalValue) o;
    // Double.compare counts NaN equal to NaN and 0.0 different from -0.0, unlike ==.
    return Double.compare(value, that.value) == 0 && unit == that.unit;
  }

  @Override
  public int hashCode() {
    return Objects.hash(value, unit);
  }

  @Override
  public String toString() {
    return value + " " + unit;
  }
}
