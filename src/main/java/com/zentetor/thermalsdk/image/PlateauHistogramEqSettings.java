package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Class representing the settings needed to perform Plateau-Histogram color distribution.

 * @see ColorDistributionSettings
 */

public class PlateauHistogramEqSettings extends ColorDistributionSettings {

    /**
     * Maximum gain allowed.
     */
    public float maxGain;

    /**
     * Minimum number of pixels per histogram bin[%].
     */
    public float percentPerBin;

    /**
     * How much of the image to make linear [%].
     */
    public float linearPercent;

    /**
     * Temperature cut-off to ignore [%].
     */
    public float outlierPercent;  

    /**
     * Gamma applied to the color distribution.
     */
    public float gamma;

    // set all default values
    @SuppressWarnings({"WeakerAccess"})
    public PlateauHistogramEqSettings() {
        // percentPerBin, linearPercent and outlierPercent are in percent, so 40.0f means 40% and
        // 0.5f means half a percent.
        maxGain = 0.25f;
        percentPerBin = 3.0f;
        linearPercent = 40.0f;
        outlierPercent = 0.5f;
        gamma = 0.92f;
    }

    /**
     * Sets all five values as given, without range checks.
     */
    private PlateauHistogramEqSettings(float maxGain, float percentPerBin, float linearPercent, float outlierPercent, float gamma) {
        this.maxGain = maxGain;
        this.percentPerBin = percentPerBin;
        this.linearPercent = linearPercent;
        this.outlierPercent = outlierPercent;
        this.gamma = gamma;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlateauHistogramEqSettings that = (PlateauHistogramEqSettings) o;
        return       floatCompare(that.maxGain, maxGain)
                && floatCompare(that.percentPerBin, percentPerBin)
                && floatCompare(that.linearPercent, linearPercent)
                && floatCompare(that.outlierPercent, outlierPercent)
                && floatCompare(that.gamma, gamma);
    }

    @Override
    public int hashCode() {
        // Fields are public and mutable, so the hash changes whenever one is assigned; don't
        // change an instance kept in a hash-based collection.
        return Objects.hash(maxGain, percentPerBin, linearPercent, outlierPercent, gamma);
    }

}
