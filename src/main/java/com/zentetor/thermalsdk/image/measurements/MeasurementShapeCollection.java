package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.ThermalImage;

/**
 * The measurement shapes of a {@link ThermalImage}; handed out by the image.
 */
public class MeasurementShapeCollection {
    /**
     * The image this collection belongs to.
     */
    private ThermalImage mThermalImage;

    /**
     * Returns the number of measurement shapes in the image.
     */
    public native int size();
}
