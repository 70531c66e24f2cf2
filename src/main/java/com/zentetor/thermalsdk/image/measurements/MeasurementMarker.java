package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.ThermalValue;

/**
 * Represents a measurement with min, max, average and area calculations and markers
 */
public interface MeasurementMarker {

    /**
     * Checks if area calculation is enabled
     * @return true if on
     */
    public boolean getAreaCalc();

    /**
     * Returns the area dimensions of this measurement
     * @return AreaDimensions
     */
    public AreaDimensions getAreaDimensions();

    /**
     * Checks if average calculation is enabled.
     * @return true if on
     */
    public boolean getAvgCalc();

    /**
     * Return the average value of this measurement
     * @return ThermalValue
     */
    public ThermalValue getAvgValue();

    /**
     * Checks if maximum calculation is enabled.
     * @return true if on
     */
    public boolean getMaxCalc();

    /**
     * Returns the maximum marker visibility that is enabled
     * @return true if the marker is enabled, otherwise false.
     */
    public boolean getMaxMarker();

    /**
     * Returns the maximum marker position
     * @return Point
     */
    public Point getMaxMarkerPosition();

    /**
     * Return the maximum value
     * @return ThermalValue
     */
    public ThermalValue getMaxValue();

    /**
     * Checks if minimum calculation is enabled.
     * @return true if on
     */
    public boolean getMinCalc();

    /**
     * Returns the minimum marker visibility that is enabled
     * @return true if the marker is enabled, otherwise false.
     */
    public boolean getMinMarker();

    /**
     * Returns the Minimum marker position
     * @return Point
     */
    public Point getMinMarkerPosition();

    /**
     * Returns the minimum value
     * @return ThermalValue
     */
    public ThermalValue getMinValue();

    /**
     * Enabling measurement of area.
     * Parameters: value - True to enable area calculation, otherwise false.
     */
    public void setAreaCalc(boolean value);

    /**
     * Enabling measurement of average.
     * Parameters: value - True to enable average calculation, otherwise false.
     */
    public void setAvgCalc(boolean value) throws MeasurementException;

    /**
     * Enabling measurement of maximum.
     * Parameters: value - True to enable maximum calculation, otherwise false.
     */
    public void setMaxCalc(boolean value) throws MeasurementException;

    /**
     * Enabling maximum position marker visibility.
     * Parameters:  value - True to enable maximum marker visibility, otherwise false.
     */
    public void setMaxMarker(boolean value) throws MeasurementException;

    /**
     * Enabling measurement of minimum.
     * Parameters: value - True to enable minimum calculation, otherwise false.
     */
    public void setMinCalc(boolean value) throws MeasurementException;

    /**
     * Enabling minimum position marker visibility.
     * Parameters:  value - True to enable minimum marker visibility, otherwise false.
     */
    public void setMinMarker(boolean value) throws MeasurementException;
}
