/*
 * Holds four integer sensor angles, each confined to its own inclusive range: degrees 0 to 359,
 * pitch -90 to 90, roll -180 to 180 and tilt 0 to 360. The public constructor and each setter
 * throw IllegalArgumentException for out-of-range input before storing anything. The private
 * no-argument constructor leaves all four values at zero, which lies inside every range. Because
 * the setters mutate the object, the results of equals and hashCode change with them.
 */
package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 *  Contains information from sensors in the camera.
 */
@SuppressWarnings("WeakerAccess")
public final class CompassInformation {
  private int degrees;
  private int pitch;
  private int roll;
  private int tilt;

  @SuppressWarnings("unused")
  private CompassInformation() {
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    final CompassInformation that = (CompassInformation) o;
    // Compares all four fields as plain ints. An instance used as a hash key must not be changed
    // through a setter afterwards.
    return (degrees == that.degrees) && (pitch == that.pitch) && (roll == that.roll) && (tilt == that.tilt);
  }

  public int getDegrees() {
    return degrees;
  }

  public int getPitch() {
    return pitch;
  }

  public int getRoll() {
    return roll;
  }

  public int getTilt() {
    return tilt;
  }

  @Override
  public int hashCode() {
    return Objects.hash(degrees, pitch, roll, tilt);
  }

  /**
   * Sets the degrees.
   *
   * @param degrees 0 to 359
   */
  public void setDegrees(int degrees) {
    // Degrees stops at 359 while tilt allows 360. For example, setDegrees(360) throws and leaves
    // the previous value in place.
    if (degrees < 0 || degrees > 359) {
      throw new IllegalArgumentException("Incorrect degrees parameter: " + degrees + " - it has to be in range of [0, 359]");
    }
    this.degrees = degrees;
  }

  /**
   * Sets the pitch.
   *
   * @param pitch -90 to 90
   */
  public void setPitch(int pitch) {
    // Both ends are inclusive, so -90 and 90 are accepted.
    if (pitch < -90 || pitch > 90) {
      throw new IllegalArgumentException("Incorrect pitch parameter: " + pitch + " - it has to be in range of [-90, 90]");
    }
    this.pitch = pitch;
  }

  /**
   * Sets the roll.
   *
   * @param roll -180 to 180
   */
  public void setRoll(int roll) {
    if (roll < -180 || roll > 180) {
      throw new IllegalArgumentException("Incorrect roll parameter: " + roll + " - it has to be in range of [-180, 180]");
    }
    this.roll = roll;
  }

  /**
   * Set the tilt.
   *
   * @param tilt 0 to 360
   */
  public void setTilt(int tilt) {
    if (tilt < 0 || tilt > 360) {
      throw new IllegalArgumentException("Incorrect tilt parameter: " + tilt + " - it has to be in range of [0, 360]");
    }
    this.tilt = tilt;
  }

  @Override
  public String toString() {
    return new StringBuilder("CompassInformation{")
            .append("degrees=").append(degrees)
            .append(", pitch=").append(pitch)
            .append(", roll=").append(roll)
            .append(", tilt=").append(tilt)
            .append('}')
            .toString();
  }

  /**
   * Create an object containing the given inputs.
   * @param degrees 0 to 359
   * @param pitch -90 to 90
   * @param roll -180 to 180
   * @param tilt 0 to 360
   */
  public CompassInformation(int degrees, int pitch, int roll, int tilt) {
    // All four values are checked before any is assigned, in the order degrees, pitch, roll, tilt.
    // Only the first failure is reported. For example, (400, 100, 0, 0) reports the degrees value
    // only.
    if (degrees < 0 || degrees > 359) {
      throw new IllegalArgumentException("Incorrect degrees parameter: " + degrees + " - it has to be in range of [0, 359]");
    }

    if (pitch < -90 || pitch > 90) {
      throw new IllegalArgumentException("Incorrect pitch parameter: " + pitch + " - it has to be in range of [-90, 90]");
    }

    if (roll < -180 || roll > 180) {
      throw new IllegalArgumentException("Incorrect roll parameter: " + roll + " - it has to be in range of [-180, 180]");
    }

    if (tilt < 0 || tilt > 360) {
      throw new IllegalArgumentException("Incorrect tilt parameter: " + tilt + " - it has to be in range of [0, 360]");
    }

    this.degrees = degrees;
    this.pitch = pitch;
    this.roll = roll;
    this.tilt = tilt;
  }
}
