package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.Point;

/**
 * A measurement shape that can be moved within its image.
 */
public abstract class MeasurementShapeMovable extends MeasurementShape
{
    /**
     * Moves the shape to the given position.
     */
    public abstract void moveTo(Point position) throws MeasurementException;

    /**
     * Moves the shape by the given offset.
     */
    public abstract void offset(int dx, int dy) throws MeasurementException;
}
