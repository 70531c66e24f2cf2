package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Immutable snapshot: all fields are final and set once by the private constructor. The
 * ThermalValue, ThermalDelta and Point objects are stored as given.
 */
public final class ImageStatistics {
    /**
     * The average temperature value of the whole image
     */
    public final ThermalValue average;
    /**
     * The coordinates of the coldest spot in the image
     */
    public final Point coldSpot;
    /**
     * The coordinates of the hottest spot in the image
     */
    public final Point hotSpot;
    /**
     * The temperature value of the hottest pixel in the image
     */
    public final ThermalValue max;
    /**
     * The temperature value of the coldest pixel in the image
     */
    public final ThermalValue min;
    /**
     * The Standard deviation of the temperature calculated on the whole image
     */
    public final ThermalDelta standardDeviation;

    private ImageStatistics(ThermalValue min, ThermalValue max, ThermalValue average, ThermalDelta
            standardDeviation, Point coldSpot, Point hotSpot) {
        this.min = min;
        this.max = max;
        this.average = average;
        this.standardDeviation = standardDeviation;
        this.coldSpot = coldSpot;
        this.hotSpot = hotSpot;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used instead of instanceof; since the class is final, both give the same
        // result.
        if (o == null || getClass() != o.getClass()) return false;
        ImageStatistics statistics = (ImageStatistics) o;
        // Objects.equals lets any field be null; two nulls compare equal.
        return Objects.equals(min, statistics.min) &&
                Objects.equals(max, statistics.max) &&
                Objects.equals(average, statistics.average) &&
                Objects.equals(standardDeviation, statistics.standardDeviation) &&
                Objects.equals(coldSpot, statistics.coldSpot) &&
                Objects.equals(hotSpot, statistics.hotSpot);
    }

    @Override
    public int hashCode() {
        return Objects.hash(min, max, average, standardDeviation, coldSpot, hotSpot);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ImageStatistics")
                .append("{min=").append(min)
                .append(", max=").append(max)
                .append(", average=").append(average)
                .append(", standardDeviation=").append(standardDeviation)
                .append(", coldSpot=").append(coldSpot)
                .append(", hotSpot=").append(hotSpot)
                .append('}');
        return builder.toString();
    }
}
