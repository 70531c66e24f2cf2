package com.zentetor.thermalsdk.image.alarms;

import com.zentetor.thermalsdk.image.measurements.MeasurementRectangle;

/**
 * Class to deal with Insulation specific alarms.
 * <p>
 * (The implementation of this class has yet not been finished.)
 *
 */
public class InsulationAlarm extends Alarm {
    /**
     * All numeric fields start at 0.0, Reserved starts false and the rectangle starts null.
     * Setters store values without range checks, so NaN or negative values are kept as given.
     */
    private double IndoorAirTemperature;
    private double OutdoorAirTemperature;
    private double InsulationFactor;
    private double IsoCoverageThreshold;
    private boolean Reserved;
    private MeasurementRectangle measurementRectangle;

    /**
     * Getter of the Indoor Air Temperature attribute
     * @return Indoor Air Temperature
     */
    public double getIndoorAirTemperature() {
        return IndoorAirTemperature;
    }

    /**
     * Setter of the Indoor Air Temperature attribute
     * @param indoorAirTemperature Indoor Air Temperature
     */
    public void setIndoorAirTemperature(double indoorAirTemperature) {
        IndoorAirTemperature = indoorAirTemperature;
    }

    /**
     * Getter of the Outdoor Air Temperature attribute
     * @return Outdoor Air Temperature
     */
    public double getOutdoorAirTemperature() {
        return OutdoorAirTemperature;
    }

    /**
     * Setter of the Outdoor Air Temperature attribute
     * @param outdoorAirTemperature Outdoor Air Temperature
     */
    public void setOutdoorAirTemperature(double outdoorAirTemperature) {
        OutdoorAirTemperature = outdoorAirTemperature;
    }

    /**
     * Getter of the Insulation Factor attribute
     * @return Insulation Factor
     */
    public double getInsulationFactor() {
        return InsulationFactor;
    }

    /**
     * Setter of the Insulation Factor attribute
     * @param insulationFactor Insulation Factor
     */
    public void setInsulationFactor(double insulationFactor) {
        // Any double is stored unchanged. No relation to the indoor or outdoor temperatures is
        // enforced.
        InsulationFactor = insulationFactor;
    }

    /**
     * Getter of the Isotherm Coverage Threshold attribute
     * @return Isotherm Coverage Threshold
     */
    public double getIsoCoverageThreshold() {
        return IsoCoverageThreshold;
    }

    /**
     * Setter of the Isotherm Coverage Threshold attribute
     * @param isoCoverageThreshold Isotherm Coverage Threshold
     */
    public void setIsoCoverageThreshold(double isoCoverageThreshold) {
        IsoCoverageThreshold = isoCoverageThreshold;
    }

    /**
     * Returns whether the Insulation alarm was Reserved
     * @return whether the Insulation alarm was Reserved
     */
    public boolean isReserved() {
        return Reserved;
    }

    /**
     * Setter for the attribute Reserved
     * @param reserved Whether the insulation alarm is Reserved
     */
    public void setReserved(boolean reserved) {
        // This only records the flag; no other member of this class reads it.
        Reserved = reserved;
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
}
