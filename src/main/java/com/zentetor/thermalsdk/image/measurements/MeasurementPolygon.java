package com.zentetor.thermalsdk.image.measurements;

/**
 * Polygon measurements are not supported yet
 */
public class MeasurementPolygon extends MeasurementShape {
    /**
     * Any call throws RuntimeException; this class never returns a MeasurementType.
     */
    @Override
    public MeasurementType getType() { throw new RuntimeException("Not implemented"); }
}
