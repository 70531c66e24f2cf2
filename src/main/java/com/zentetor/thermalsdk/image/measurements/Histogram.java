package com.zentetor.thermalsdk.image.measurements;

/**
 * Histogram
 */
public class Histogram {

    /**
     * Calculates the thermal image histogram.
     */
    public void calculate() {
    }

    /**
     * Removes all collected samples.
     * This method clears the histogram.
     */
    public void clear() {
    }

    /**
     * Calculates the approximated frequency of a specific bucket.
     * @param index The zero-based index of the bucket.
     */
    public double frequency(int index) {
        // The index is zero-based and counts buckets, so valid values run from 0 to getCount() -
        // 1.
        return 0;
    }

    /**
     * Get number of histogram buckets.
     * @return Number of histogram buckets.
     */
    public int getCount() {
        return 0;
    }

    /**
     * Returns the histogram element number specified by the given index.
     * @param index The zero-based index of the element to obtain.
     * @return The element at the given index.
     */
    public double getItem(int index) {
        return 0;
    }

    /**
     * Get overflow rate.
     * @return Number of overflowed samples.
     */
    public double getOverflow() {
        // Overflow and underflow count samples outside the scale limits, so they depend on the
        // current scale settings.
        return 0;
    }

    /**
     * Get total sample count.
     * @return Total sample count.
     */
    public double getSampleCount() {
        return 0;
    }

    /**
     * Get scale type.
     * @return Scale type.
     */
    public HistogramScaleType getScale() {
        // Returns the mode, FIXED or AUTO. The limits themselves come from getScaleMin and
        // getScaleMax.
        return null;
    }

    /**
     * Get scaling maximum value.
     * @return the maximum of scaling value.
     */
    public double getScaleMax() {
        return 0;
    }

    /**
     * Get scaling minimum value.
     * @return the minimum of scaling value.
     */
    public double getScaleMin() {
        return 0;
    }

    /**
     * Get underflow rate.
     * @return Number of underflowed samples.
     */
    public double getUnderflow() {
        return 0;
    }

    /**
     * Reset number of histogram buckets (also clears content).
     */
    public void resize(int size) {
    }

    /**
     * Set number of histogram buckets (also clears content).
     * @param count Number of histogram buckets.
     */
    public void setCount(int count) {
    }

    /**
     * Set scaling limits
     * @param min Minimum value.
     * @param max Maximum value.
     */
    public void setScale(double min, double max) {
    }

    /**
     * Set scale type - fixed by user or automatic.
     * @param scale Scale type.
     */
    public void setScale(HistogramScaleType scale) {
    }

    /**
     * Set maximum value for fixed scale. Does not have effect when histogram in Auto mode.
     * @param value Maximum value
     */
    public void setScaleMax(double value) {
    }

    /**
     * Set minimum value for fixed scale. Does not have effect when histogram in Auto mode.
     * @param value Minimum value
     */
    public void setScaleMin(double value) {
    }
}
