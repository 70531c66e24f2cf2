package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.ThermalValue;

/**
 * Represents a reference measurement holding a reference value.
 **/
public class MeasurementReference extends MeasurementShape {
    @Override
    public MeasurementType getType() {
        return MeasurementType.REFERENCE;
    }

    /**
     * Read from the shape on each call; nothing is cached in Java.
     */
    public ThermalValue getValue() {
        return getValueNative(mIdentity);
    }

    /**
     * Sets the reference value.
     * Parameters: temperature - The reference value.
     */
    public void setValue(ThermalValue temperature) throws MeasurementException {
        // The value is passed to the native side as given.
        checkValid();
        setValueNative(mIdentity, temperature);
    }

    @Override
    public String toString() {
        // Adds the current reference value to the text of the base shape.
        return "MeasurementReference [ref=" + super.toString() + ", Value=" + getValue() + "]";
    }

    private native ThermalValue getValueNative(Guid that);

    private native void setValueNative(Guid that, ThermalValue temperature);
}
