package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.ThermalDelta;

/**
 * Represents a delta between two measurement members
 */
public class MeasurementDelta extends MeasurementShape {

    /**
     * Returns the thermal delta value
     * @return thermal delta value
     */
    public ThermalDelta getDeltaValue() {
        // Read from the shape on each call; nothing is cached in Java.
        return getDeltaValueNative(mIdentity);
    }

    /**
     * Returns the first member
     * @return Member1
     */
    public MeasurementShape getMember1() {
        return getMember1Native(mIdentity);
    }

    /**
     * Returns the value type of the first member
     * @return MeasurementType1
     */
    public DeltaMemberValueType getMember1ValueType() {
        return getMember1ValueTypeNative(mIdentity);
    }

    /**
     * Returns the second member
     * @return Member2
     */
    public MeasurementShape getMember2() {
        return getMember2Native(mIdentity);
    }

    /**
     * Returns the value type of the second member
     * @return MeasurementType2
     */
    public DeltaMemberValueType getMember2ValueType() {
        return getMember2ValueTypeNative(mIdentity);
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.DELTA;
    }

    /**
     * Sets the first member and its value type.
     **/
    public void setMember1(MeasurementShape s, DeltaMemberValueType type) {
        // Sends the member's own identity and the ordinal of its MeasurementType. Reordering the
        // MeasurementType constants would change the number sent. A null s throws
        // NullPointerException.
        setMember1Native(s.mIdentity, s.getType().ordinal(), type);
    }

    /**
     * Sets the second member and its value type.
     * @param s second member
     **/
    public void setMember2(MeasurementShape s, DeltaMemberValueType type) {
        // Same encoding as setMember1: the member's identity plus its type ordinal.
        setMember2Native(s.mIdentity, s.getType().ordinal(), type);
    }

    @Override
    public String toString() {
        // Adds the current delta, read natively, to the text of the base shape.
        return "MeasurementDelta [ref=" + super.toString() + ", Value=" + getDeltaValue() + "]";
    }

    private native ThermalDelta getDeltaValueNative(Guid that);

    private native MeasurementShape getMember1Native(Guid that);

    private native DeltaMemberValueType getMember1ValueTypeNative(Guid that);

    private native MeasurementShape getMember2Native(Guid that);

    private native DeltaMemberValueType getMember2ValueTypeNative(Guid that);

    private native void setMember1Native(Guid that, int type, DeltaMemberValueType valueType);

    private native void setMember2Native(Guid that, int type, DeltaMemberValueType valueType);
}
