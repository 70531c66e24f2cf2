/*
 * Exposes eight measurement parameters whose getters and setters are all native, so the values are
 * held on the native side rather than in Java fields. equals, hashCode and toString are built only
 * from those native getters, so each call reads the current native state. Two instances compare
 * equal whenever their current values match. The private constructor means no other Java class can
 * create one with new.
 */
package com.zentetor.thermalsdk.image;

import java.util.Objects;

public final class ImageParameters {
    /**
     * Not read by any of the Java code in this class.
     */
    private ThermalImage mThermalImage;

    private ImageParameters() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Also rejects null, because instanceof is false for null.
        if (!(obj instanceof ImageParameters)) {
            return false;
        }

        ImageParameters other = (ImageParameters) obj;
        // Doubles are compared with Double.compare rather than ==, so NaN equals NaN and 0.0
        // differs from -0.0; for example, two instances that both have distance NaN still compare
        // equal.
        return other.getAtmosphericTemperature().equals(this.getAtmosphericTemperature()) &&
                (Double.compare(other.getDistance(), this.getDistance()) == 0) &&
                (Double.compare(other.getEmissivity(), this.getEmissivity()) == 0) &&
                other.getExternalOpticsTemperature().equals(this.getExternalOpticsTemperature()) &&
                (Double.compare(other.getExternalOpticsTransmission(), this.getExternalOpticsTransmission()) == 0) &&
                other.getReflectedTemperature().equals(this.getReflectedTemperature()) &&
                (Double.compare(other.getRelativeHumidity(), this.getRelativeHumidity()) == 0) &&
                (Double.compare(other.getTransmission(), this.getTransmission()) == 0);
    }

    public native ThermalValue getAtmosphericTemperature();

    public native double getDistance();

    public native double getEmissivity();

    public native ThermalValue getExternalOpticsTemperature();

    public native double getExternalOpticsTransmission();

    public native ThermalValue getReflectedTemperature();

    public native double getRelativeHumidity();

    public native double getTransmission();

    @Override
    public int hashCode() {
        // Boxes and hashes the same eight values that equals checks; Double.hashCode agrees with
        // Double.compare on NaN and signed zero, so instances that are equal also get equal
        // hashes.
        return Objects.hash(getAtmosphericTemperature(),
                getDistance(),
                getEmissivity(),
                getExternalOpticsTemperature(),
                getExternalOpticsTransmission(),
                getReflectedTemperature(),
                getRelativeHumidity(),
                getTransmission()
        );
    }

    public native void setAtmosphericTemperature(ThermalValue tempValue);

    public native void setDistance(double distance);

    public native void setEmissivity(double emissivity);

    public native void setExternalOpticsTemperature(ThermalValue tempValue);

    public native void setExternalOpticsTransmission(double transmission);

    public native void setReflectedTemperature(ThermalValue tempValue);

    public native void setRelativeHumidity(double relativeHumidity);

    public native void setTransmission(double transmission);

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The labels keep an m prefix even though the values come from the native getters, not
        // from fields.
        builder.append("ImageParameters [mAtmosphericTemperature=");
        builder.append(this.getAtmosphericTemperature());
        builder.append(", mDistance=");
        builder.append(this.getDistance());
        builder.append(", mEmissivity=");
        builder.append(this.getEmissivity());
        builder.append(", mExternalOpticsTemperature=");
        builder.append(this.getExternalOpticsTemperature());
        builder.append(", mExternalOpticsTransmission=");
        builder.append(this.getExternalOpticsTransmission());
        builder.append(", mReflectedTemperature=");
        builder.append(this.getReflectedTemperature());
        builder.append(", mRelativeHumidity=");
        builder.append(this.getRelativeHumidity());
        builder.append(", mTransmission=");
        builder.append(this.getTransmission());
        builder.append("]");

        return builder.toString();
    }
}
