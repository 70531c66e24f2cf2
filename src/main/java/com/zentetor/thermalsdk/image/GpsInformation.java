package com.zentetor.thermalsdk.image;

import java.util.Date;
import java.util.Objects;

/**
 *  Contains stored coordinates from the camera sensors
 */
public final class GpsInformation {

  public enum AltitudeReference {SEA_LEVEL,
    BELOW_SEA_LEVEL
  }

  private double latitude;
  private double longitude;
  private float altitude;
  private String latitudeRef;
  private String longitudeRef;
  private AltitudeReference altitudeRef;
  private float dop;
  private String mapDatum;
  private String satellites;
  private Date timeStamp;
  private boolean isValid;

  /**
   * Leaves every string, the Date and altitudeRef null and isValid false, unlike the public
   * constructors, which use empty strings and SEA_LEVEL.
   */
  @SuppressWarnings("unused")
  private GpsInformation() {
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    final GpsInformation that = (GpsInformation) o;
    // Float.compare and Double.compare treat NaN as equal to NaN and 0.0 as different from -0.0,
    // which differs from the == operator.
    return (isValid == that.isValid) &&
            (Float.compare(that.dop, dop) == 0) &&
            (Float.compare(that.altitude, altitude) == 0) &&
            (altitudeRef == that.altitudeRef) &&
            (Double.compare(that.latitude, latitude) == 0) &&
            (Double.compare(that.longitude, longitude) == 0) &&
            Objects.equals(timeStamp, that.timeStamp) &&
            Objects.equals(latitudeRef, that.latitudeRef) &&
            Objects.equals(longitudeRef, that.longitudeRef) &&
            Objects.equals(mapDatum, that.mapDatum) &&
            Objects.equals(satellites, that.satellites);
  }

  /**
   * Returns the altitude.
   *
   * @return the altitude.
   */
  public double getAltitude() {
    // Altitude is stored as a float and widened on return, so the result carries only float
    // precision.
    return altitude;
  }

  /**
   * Returns the altitudeRef
   *
   * @return the altitudeRef
   */
  public AltitudeReference getAltitudeRef() {
    return altitudeRef;
  }

  /**
   * Returns the dop.
   *
   * @return the dop
   */
  public double getDop() {
    // Stored as a float and widened on return, like altitude.
    return dop;
  }

  /**
   * Returns the latitude.
   *
   * @return the latitude.
   */
  public double getLatitude() {
    return latitude;
  }

  /**
   * Returns the latitudeRef.
   *
   * @return the latitudeRef
   */
  public String getLatitudeRef() {
    return latitudeRef;
  }

  /**
   * Returns the longitude .
   *
   * @return the longitude
   */
  public double getLongitude() {
    return longitude;
  }

  /**
   * Returns the longitudeRef
   *
   * @return the longitudeRef
   */
  public String getLongitudeRef() {
    return longitudeRef;
  }

  /**
   * Returns the mapDatum.
   *
   * @return the mapDatum
   */
  public String getMapDatum() {
    return mapDatum;
  }

  /**
   * Returns the satellites
   *
   * @return the satellites
   */
  public String getSatellites() {
    return satellites;
  }

  /**
   * Returns the timeStamp
   *
   * @return the timeStamp
   */
  public Date getTimeStamp() {
    return timeStamp;
  }

  @Override
  public int hashCode() {
    // Hashes the same eleven fields that equals compares; keep the two in step.
    return Objects.hash(isValid, dop, altitude, altitudeRef, latitude, latitudeRef, longitude, longitudeRef, mapDatum, satellites, timeStamp);
  }

  /**
   * Returns true if the latitude and longitude contain valid data, otherwise false.
   *
   * @return true if valid data
   */
  public boolean isValid() {
    // Set only by the ten-argument constructor. setLatitude and setLongitude never update it, so
    // it reflects the coordinates given at construction.
    return isValid;
  }

  /**
   * Sets the altitude.
   *
   * @param altitude float
   */
  public void setAltitude(float altitude) {
    this.altitude = altitude;
  }

  /**
   * Sets the altitudeRef.
   *
   * @param altitudeRef SEA_LEVEL or BELOW_SEA_LEVEL
   */
  public void setAltitudeRef(AltitudeReference altitudeRef) {
    // No null check; null is stored, and toString prints it as null.
    this.altitudeRef = altitudeRef;
  }

  /**
   * Sets the dop.
   *
   * @param dop float
   */
  public void setDop(float dop) {
    this.dop = dop;
  }

  /**
   * Sets the latitude.
   *
   * @param latitude double
   */
  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  /**
   * Sets the latitudeRef.
   *
   * @param latitudeRef string containing N for the north latitude and S for the south latitude
   */
  public void setLatitudeRef(String latitudeRef) {
    // Accepts only "", "N" or "S". The check is case-sensitive, so "n" is rejected. A null
    // argument throws NullPointerException from isEmpty.
    if (!latitudeRef.isEmpty() && !"N".equals(latitudeRef) && !"S".equals(latitudeRef)) {
      throw new IllegalArgumentException(
              "Provided LatitudeRef value is incorrect: " +
              latitudeRef +
              " - valid values are 'N' for the north latitude, and 'S' for the south latitude.");
    }
    this.latitudeRef = latitudeRef;
  }

  /**
   * Sets the longitude.
   *
   * @param longitude double
   */
  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  /**
   * Sets the longitudeRef.
   *
   * @param longitudeRef string containing E for east longitude and W for west longitude
   */
  public void setLongitudeRef(String longitudeRef) {
    // Accepts only "", "E" or "W". The check is case-sensitive, so "e" is rejected. A null
    // argument throws NullPointerException from isEmpty.
    if (!longitudeRef.isEmpty() && !"E".equals(longitudeRef) && !"W".equals(longitudeRef)) {
      throw new IllegalArgumentException(
              "Provided LongitudeRef value is incorrect: " +
              longitudeRef +
              " - valid values are 'E' for the east longitude, and 'W' for the west longitude.");
    }
    this.longitudeRef = longitudeRef;
  }

  /**
   * Sets the mapDatum.
   *
   * @param mapDatum string
   */
  public void setMapDatum(String mapDatum) {
    this.mapDatum = mapDatum;
  }

  /**
   * Sets the satellites.
   *
   * @param satellites string
   */
  public void setSatellites(String satellites) {
    this.satellites = satellites;
  }

  /**
   * Sets the timeStamp.
   *
   * @param timeStamp Date
   */
  public void setTimeStamp(Date timeStamp) {
    // Keeps the caller's Date object rather than a copy, so later changes to it show here and
    // alter equals and hashCode.
    this.timeStamp = timeStamp;
  }

  @Override
  public String toString() {
    // String fields are single-quoted, so an empty reference prints as '' and a null one as
    // 'null'.
    StringBuilder builder = new StringBuilder("GpsInformation{")
            .append("isValid=").append(isValid).append(", ")
            .append("dop=").append(dop).append(", ")
            .append("altitude=").append(altitude).append(", ")
            .append("altitudeRef=").append(altitudeRef).append(", ")
            .append("latitude=").append(latitude).append(", ")
            .append("latitudeRef='").append(latitudeRef).append('\'').append(", ")
            .append("longitude=").append(longitude).append(", ")
            .append("longitudeRef='").append(longitudeRef).append('\'').append(", ")
            .append("mapDatum='").append(mapDatum).append('\'').append(", ")
            .append("satellites='").append(satellites).append('\'').append(", ")
            .append("timeStamp=").append(timeStamp).append('}');

    return builder.toString();
  }

  /**
   * Create an object to contain the given inputs.
   *
   * @param latitude double
   * @param longitude double
   */
  @SuppressWarnings("WeakerAccess")
  public GpsInformation(double latitude, double longitude) {
    // Fills the rest with zero altitude, empty reference strings, SEA_LEVEL, zero dop, empty datum
    // and satellites, and new Date(0).
    this(latitude, longitude, 0.0f, "", "", AltitudeReference.SEA_LEVEL, 0.0f, "", "", new Date(0));
  }

  /**
   * Create an object to contain the given inputs.
   * @param latitude double
   * @param longitude double
   * @param altitude float
   * @param latitudeRef String containing "N" for north and "S" for south
   * @param longitudeRef String containing "E" for east and "W" for west
   * @param altitudeRef AltitudeReference
   * @param dop float
   * @param mapDatum String
   * @param satellites String
   * @param timeStamp Date
   */
  public GpsInformation(double latitude, double longitude, float altitude, String latitudeRef,
                        String longitudeRef, AltitudeReference altitudeRef, float dop,
                        String mapDatum, String satellites, Date timeStamp) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.altitude = altitude;

    // Same rule as setLatitudeRef; keep the two checks identical.
    if (!latitudeRef.isEmpty() && !"N".equals(latitudeRef) && !"S".equals(latitudeRef)) {
      throw new IllegalArgumentException(
              "Provided LatitudeRef value is incorrect: " +
              latitudeRef +
              " - valid values are 'N' for the north latitude, and 'S' for the south latitude.");
    }
    this.latitudeRef = latitudeRef;

    // Same rule as setLongitudeRef; keep the two checks identical.
    if (!longitudeRef.isEmpty() && !"E".equals(longitudeRef) && !"W".equals(longitudeRef)) {
      throw new IllegalArgumentException(
              "Provided LongitudeRef value is incorrect: " +
              longitudeRef +
              " - valid values are 'E' for the east longitude, and 'W' for the west longitude.");
    }
    this.longitudeRef = longitudeRef;

    this.altitudeRef = altitudeRef;
    this.dop = dop;
    this.mapDatum = mapDatum;
    this.satellites = satellites;
    this.timeStamp = timeStamp;

    // Both coordinates must be nonzero. For example, (0.0, 18.5) on the equator leaves isValid
    // false, as does any point with longitude exactly 0.
    if (this.latitude != 0 && this.longitude != 0) {
      this.isValid = true;
    }
  }
}
