/*
 * Immutable value holding three camera identity strings and the serial number, plus the
 * measurement range as two ThermalValue bounds. The only constructor is private, so other classes
 * cannot build instances with new. equals, hashCode and toString all cover the same six fields.
 */
package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Contains camera information, i.e. Filter, Lens, Model, SerialNumber, RangeMin and RangeMax values.
 */
public final class CameraInformation {
  public final ThermalValue rangeMin;
  public final ThermalValue rangeMax;
  public final String filter;
  public final String lens;
  public final String model;
  public final String serialNumber;

  /**
   * Stores the references as given, with no null or range checks. Any field may be null, and
   * equals, hashCode and toString all tolerate that.
   */
  private CameraInformation(final String filter, final String lens, final String model,
                            final String serialNumber, final ThermalValue rangeMin,
                            final ThermalValue rangeMax) {
    this.filter = filter;
    this.lens = lens;
    this.model = model;
    this.serialNumber = serialNumber;
    this.rangeMin = rangeMin;
    this.rangeMax = rangeMax;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    final CameraInformation that = (CameraInformation) o;
    // Objects.equals treats two null fields as equal. Range equality depends on however
    // ThermalValue defines equals.
    return Objects.equals(that.rangeMin, rangeMin) &&
            Objects.equals(that.rangeMax, rangeMax) &&
            Objects.equals(filter, that.filter) &&
            Objects.equals(lens, that.lens) &&
            Objects.equals(model, that.model) &&
            Objects.equals(serialNumber, that.serialNumber);
  }

  @Override
  public int hashCode() {
    return Objects.hash(filter, lens, model, serialNumber, rangeMin, rangeMax);
  }

  @Override
  public String toString() {
    // The string fields are printed inside single quotes, while the two ranges use ThermalValue's
    // own toString. A null field prints as null.
    StringBuilder builder = new StringBuilder("CameraInformation{")
            .append("filter='").append(filter).append('\'').append(", ")
            .append("lens='").append(lens).append('\'').append(", ")
            .append("model='").append(model).append('\'').append(", ")
            .append("serialNumber='").append(serialNumber).append('\'').append(", ")
            .append("rangeMin=").append(rangeMin).append(", ")
            .append("rangeMax=").append(rangeMax)
            .append('}');

    return builder.toString();
  }
}
