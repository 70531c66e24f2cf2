/*
 * Groups nine static Range<Double> values, one for each measurement parameter, and exposes each
 * through a static getter. Range is a mutable pair of minimum and maximum bounds; its equality,
 * hashing and text are all derived from those two bounds. The static fields are only read in this
 * class; nothing here assigns them.
 */
package com.zentetor.thermalsdk.image;

import java.util.Objects;

public class Limits {

    private static Range<Double> mAtmosphericTemperature;
    private static Range<Double> mDistance;
    private static Range<Double> mEmissivity;
    private static Range<Double> mExternalOpticsTemperature;
    private static Range<Double> mExternalOpticsTransmission;
    private static Range<Double> mReferenceTemperature;
    private static Range<Double> mReflectedTemperature;
    private static Range<Double> mRelativeHumidity;
    private static Range<Double> mTransmission;

    /**
     * Declared as an inner, non-static class, so constructing one needs an enclosing Limits
     * instance.
     */
    public class Range<T> {
        private T mMaximum;
        private T mMinimum;

        public Range(T minimum, T maximum) {
            mMinimum = minimum;
            mMaximum = maximum;
        }

        public boolean containsRange(Range<T> secondRange) {
            return false;
        }

        public boolean containsValue(T value) {
            return false;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Matches any Range regardless of its type argument; the bounds then decide through
            // Objects.equals, which also treats two null bounds as equal.
            if (!(o instanceof Range)) return false;
            Range<?> range = (Range<?>) o;
            return Objects.equals(mMinimum, range.mMinimum) &&
                    Objects.equals(mMaximum, range.mMaximum);
        }

        public T getMaximum() {
            return mMaximum;
        }

        public T getMinimum() {
            return mMinimum;
        }

        public boolean isInsideRange(Range<T> range) {
            return false;
        }

        public boolean isValid() {
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes the same two bounds that equals compares, so equal ranges hash alike,
            // including when both bounds are null.
            return Objects.hash(mMinimum, mMaximum);
        }

        /**
         * The setters change the range in place, so a Range modified after being put into a
         * hash-based collection gets a new hash and may no longer be found.
         */
        public void setMaximum(T maximum) {
            mMaximum = maximum;
        }

        public void setMinimum(T minimum) {
            mMinimum = minimum;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // The type label comes from the runtime class of the minimum; for example, a range
            // from 0.1 to 1.0 prints "Range<Double>: from=0.1, to=1.0".
            builder.append("Range<")
                    .append(mMinimum.getClass().getSimpleName())
                    .append(">: from=")
                    .append(mMinimum)
                    .append(", to=")
                    .append(mMaximum);
            return builder.toString();
        }
    }

    public static Range<Double> getAtmosphericTemperature() {
        return mAtmosphericTemperature;
    }

    public static Range<Double> getDistance() {
        return mDistance;
    }

    public static Range<Double> getEmissivity() {
        return mEmissivity;
    }

    public static Range<Double> getExternalOpticsTemperature() {
        return mExternalOpticsTemperature;
    }

    public static Range<Double> getExternalOpticsTransmission() {
        return mExternalOpticsTransmission;
    }

    public static Range<Double> getReferenceTemperature() {
        return mReferenceTemperature;
    }

    public static Range<Double> getReflectedTemperature() {
        return mReflectedTemperature;
    }

    public static Range<Double> getRelativeHumidity() {
        return mRelativeHumidity;
    }

    public static Range<Double> getTransmission() {
        return mTransmission;
    }
}
