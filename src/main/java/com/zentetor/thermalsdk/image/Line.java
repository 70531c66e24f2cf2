package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Represents horizontal or vertical line in the coordinate system with certain coordinate.
 * The value provided determines the position of the object and depends on the line's direction.
 */
public class Line {

    /**
     * coordinate value determines position of the line.
     * In case of Horizontal line - it has a value of Y axis.
     * In case of Vertical line - it has value of X axis.
     * Coordinate value can't be negative.
     */
    public final int coordinate;
    /**
     * Must be non-null for toString, which calls name() on it.
     */
    public final LineOrientation orientation;

    public Line(int coordinate, LineOrientation orientation) {
        // Fields are assigned before validation so the error message can include the rejected
        // value; the throw means no Line with a negative coordinate is ever returned.
        this.coordinate = coordinate;
        this.orientation = orientation;
        verifyInputValues();
    }

    private void verifyInputValues() {
        if (coordinate < 0) {
            throw new IllegalArgumentException(new StringBuilder()
                    .append("Can't create a line with negative coordinate value:")
                    .append(this.coordinate)
                    .toString());
        }
    }

    public enum LineOrientation {
        HORIZONTAL,
        VERTICAL
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Line line = (Line) o;
        return coordinate == line.coordinate &&
                orientation == line.orientation;
    }

    @Override
    public int hashCode() {
        return Objects.hash(coordinate, orientation);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Line")
                .append("{")
                .append(", coordinate=").append(coordinate)
                .append(", orientation=").append(orientation.name())
                .append('}');
        return builder.toString();
    }
}
