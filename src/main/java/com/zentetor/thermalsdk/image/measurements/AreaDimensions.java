/*
 * Holds one immutable set of area, height, width, length and radius values plus a validity flag.
 * Every field is public and final, and the only constructor is private, so code outside the class
 * can't build instances with new.
 */
package com.zentetor.thermalsdk.image.measurements;

public class AreaDimensions {
    // Area measurement
    public final double area;
    // Height measurement
    public final double height;
    // Width measurement
    public final double width;
    // Length measurement
    public final double length;
    // Radius measurement
    public final double radius;
    // Whether the calculated dimensions are valid
    public final boolean valid;

    /**
     * Copies each argument into its field unchanged, with no range or consistency checks.
     */
    private AreaDimensions(double area, double height, double width, double length, double radius, boolean valid) {
        this.area = area;
        this.height = height;
        this.width = width;
        this.length = length;
        this.radius = radius;
        this.valid = valid;
    }

    @Override
    public String toString() {
        return "AreaDimensions{" +
                "area=" + area +
                ", height=" + height +
                ", width=" + width +
                ", length=" + length +
                ", radius=" + radius +
                ", valid=" + valid +
                '}';
    }
}
