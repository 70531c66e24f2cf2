package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.ThermalImage;

public abstract class MeasurementShape
{
    /**
     * Represents the type of measurement object.
     */
    public enum MeasurementType
    {
        SPOT, RECTANGLE, CIRCLE, LINE, DELTA, REFERENCE
    }

    public ThermalImage mThermalImage;
    public Guid mIdentity;

    /**
     * Throws once invalidate has cleared the identity. Mutating methods such as moveTo call this
     * first, so a shape removed from its collection fails before its null handle reaches native
     * code.
     */
    public void checkValid() throws MeasurementException
    {
        if (mIdentity == null)
        {
            throw new MeasurementException("Measurement was removed from the collection! Can't change it anymore.");
        }
    }

    /**
     * Get the identifier of the MeasurementShape object in the ThermalImage.
     * @return The identifier.
     */
    public Guid getIdentity()
    {
        return mIdentity;
    }

    public MeasurementParameters getMeasurementParameters()
    {
        return getMeasurementParametersNative(mIdentity);
    }

    private native MeasurementParameters getMeasurementParametersNative(Guid handle);

    /**
     * Get the measurements type (shape).
     * @return the type (shape).
     */
    public abstract MeasurementType getType();

    /**
     * After this, checkValid throws and getIdentity returns null. The change cannot be undone from
     * this class.
     */
    public void invalidate()
    {
        mIdentity = null;
    }
}
