package com.zentetor.thermalsdk.image.alarms;

import com.zentetor.thermalsdk.image.measurements.MeasurementRectangle;

/**
 * Class to deal with Humidity specific alarms.
 * <p>
 * (The implementation of this class has yet not been finished.)
 *
 */
public class HumidityAlarm extends Alarm {

    /**
     * All numeric fields start at 0.0 and the rectangle starts null until a setter runs. No setter
     * checks ranges, so negative values, NaN or infinity are stored as given.
     */
    private double AtmosphericTemperature;
    private double RelativeAirHumidity;
    private double RelativeHumidityAlarmLevel;
    private double IsoCoverageThreshold;
    private MeasurementRectangle measurementRectangle;

    /**
     * Getter of the Atmospheric Temperature attribute
     * @return Atmospheric temperature
     */
    public double getAtmosphericTemperature() {
        return AtmosphericTemperature;
    }

    /**
     * Setter of the Atmospheric Temperature attribute
     * @param atmosphericTemperature Atmospheric Temperature
     */
    public void setAtmosphericTemperature(double atmosphericTemperature) {
        // Any double is accepted unchanged, including NaN.
        AtmosphericTemperature = atmosphericTemperature;
    }

    /**
     * Getter of the Relative Air Humidity attribute
     * @return Relative Air Humidity
     */
    public double getRelativeAirHumidity() {
        return RelativeAirHumidity;
    }

    /**
     * Setter of the Relative Air Humidity attribute
     * @param relativeAirHumidity Relative Air Humidity
     */
    public void setRelativeAirHumidity(double relativeAirHumidity) {
        RelativeAirHumidity = relativeAirHumidity;
    }

    /**
     * Getter of the Relative Humidity Alarm Level attribute
     * @return Relative Humidity Alarm Level
     */
    public double getRelativeHumidityAlarmLevel() {
        return RelativeHumidityAlarmLevel;
    }

    /**
     * Setter of the Relative Humidity Alarm Level attribute
     * @param relativeHumidityAlarmLevel Relative Humidity Alarm Level
     */
    public void setRelativeHumidityAlarmLevel(double relativeHumidityAlarmLevel) {
        RelativeHumidityAlarmLevel = relativeHumidityAlarmLevel;
    }

    /**
     * Getter of the ISO Coverage Threshold attribute
     * @return ISO Coverage Threshold
     */
    public double getIsoCoverageThreshold() {
        return IsoCoverageThreshold;
    }

    /**
     * Setter of the ISO Coverage Threshold attribute
     * @param isoCoverageThreshold ISO Coverage Threshold
     */
    public void setIsoCoverageThreshold(double isoCoverageThreshold) {
        IsoCoverageThreshold = isoCoverageThreshold;
    }

    /**
     * Getter of the Measurement Rectangle attribute
     * @return Measurement Rectangle
     */
    public MeasurementRectangle getMeasurementRectangle() {
        return measurementRectangle;
    }

    /**
     * Setter of the Measurement Rectangle attribute
     * @param measurementRectangle Measurement Rectangle
     */
    public void setMeasurementRectangle(MeasurementRectangle measurementRectangle) {
        // Stored by reference without a copy; later changes to the rectangle show through this
        // alarm, and null is accepted.
        this.measurementRectangle = measurementRectangle;
    }

    /**
     * Relative humidity alarm temperature for the given values (not implemented).
     * @param RelativeAirHumidity relative air humidity
     * @param RelativeHumidityAlarmLevel relative humidity alarm level
     * @param AtmosphericTemperature atmospheric temperature
     * @return always 0.0
     */
    public static double CalculateRelativeHumidityAlarmTemperature(double RelativeAirHumidity, double RelativeHumidityAlarmLevel, double AtmosphericTemperature)
    {
        // The arguments do not affect the result, and none of them is checked.
        return 0.0;
    }

    /**
     * Relative humidity alarm temperature of this alarm (not implemented).
     * @return always 0.0
     */
    public double calculateRelativeHumidityAlarmTemperature()
    {
        // This instance version does not read the alarm's own fields and does not call the static
        // version.
        return 0.0;
    }
}
