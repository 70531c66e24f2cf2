package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.ThermalValue;

/**
 * A measured spot. Is a point in the thermal image, which can be moved and which gives a temperature value based on its position.
 */
public class MeasurementSpot extends MeasurementShapeMovable
{
    private MeasurementSpot()
    {
    }

    /**
     * Get position of this spot.
     * @return the position.
     */
    public Point getPosition()
    {
        return getPositionNative(mIdentity);
    }

    private native Point getPositionNative(Guid measurementShapeHandle);

    @Override
    public MeasurementType getType()
    {
        return MeasurementType.SPOT;
    }

    /**
     * Get the thermal value (temperature) of the spot.
     * @return its thermal value.
     */
    public ThermalValue getValue()
    {
        return getThermalValueNative(mIdentity);
    }

    /**
     * Get (spot) value.
     * @param measurementShapeHandle the handle to the measurement object
     * @return the thermal value of the spot
     */
    private native ThermalValue getThermalValueNative(Guid measurementShapeHandle);

    @Override
    public void moveTo(Point position) throws MeasurementException
    {
        // Fails before the native move if the spot was removed from its collection.
        checkValid();
        moveToNative(mIdentity, position.x, position.y);
    }

    @Override
    public void offset(int dx, int dy) throws MeasurementException
    {
        // The offset is relative to the current native position. Validity is only checked later,
        // in moveTo, so this read happens even on a removed spot.
        Point position = getPosition();
        if (position == null)
        {
            throw new MeasurementException("Unable to determine initial position to offset from.");
        }

        // Example: a spot at (10, 20) with offset(5, -3) moves to (15, 17). The int sums are not
        // checked for overflow.
        moveTo(new Point(position.x + dx, position.y + dy));
    }

    private native void moveToNative(Guid measurementShapeHandle, int x, int y);

    @Override
    public String toString()
    {
        // A missing position prints as -1 for both coordinates instead of throwing.
        Point position = getPosition();
        return "MeasurementSpot [" +
                "x=" + (position != null ? position.x : -1) +
                ", y=" + (position != null ? position.y : -1) +
                ", Value=" + getValue() + "]";
    }
}
