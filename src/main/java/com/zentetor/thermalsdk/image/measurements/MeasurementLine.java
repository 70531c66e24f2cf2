package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.ThermalValue;

/**
 * Represents measurement line, including its properties.
 **/
public class MeasurementLine extends MeasurementShapeMovable implements MeasurementMarker {
    /**
     * Other Java classes cannot create a line. Its state lives behind mIdentity.
     */
    private MeasurementLine() {
    }

    @Override
    public boolean getAreaCalc() {
        return getAreaCalcNative(mIdentity);
    }

    @Override
    public AreaDimensions getAreaDimensions() {
        return getAreaDimensionsNative(mIdentity);
    }

    @Override
    public boolean getAvgCalc() {
        return getAvgCalcNative(mIdentity);
    }

    @Override
    public ThermalValue getAvgValue() {
        return getAverageNative(mIdentity);
    }

    public Point getEnd() {
        return getEndNative(mIdentity);
    }

    @Override
    public boolean getMaxCalc() {
        return getMaxCalcNative(mIdentity);
    }

    @Override
    public boolean getMaxMarker() {
        return isHotSpotMarkerVisibleNative(mIdentity);
    }

    @Override
    public Point getMaxMarkerPosition() {
        return getHotSpotNative(mIdentity);
    }

    @Override
    public ThermalValue getMaxValue() {
        return getMaxNative(mIdentity);
    }

    @Override
    public boolean getMinCalc() {
        return getMinCalcNative(mIdentity);
    }

    @Override
    public boolean getMinMarker() {
        return isColdSpotMarkerVisibleNative(mIdentity);
    }

    @Override
    public Point getMinMarkerPosition() {
        return getColdSpotNative(mIdentity);
    }

    @Override
    public ThermalValue getMinValue() {
        return getMinNative(mIdentity);
    }

    /**
     * Get start point of the measurement line.
     */
    public Point getStart() {
        return getStartNative(mIdentity);
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.LINE;
    }

    /**
     * Horizontal means the start and end share y; for example, (2, 5) to (9, 5). A null start or
     * end gives false. A line whose start equals its end is both horizontal and vertical.
     */
    public boolean isHorizontal() {
        Point s = getStartNative(mIdentity);
        Point e = getEndNative(mIdentity);
        return (s != null && e != null && (s.y == e.y));
    }

    /**
     * Vertical means the start and end share x. A null end point gives false.
     */
    public boolean isVertical() {
        Point s = getStartNative(mIdentity);
        Point e = getEndNative(mIdentity);
        return (s != null && e != null && (s.x == e.x));
    }

    /**
     * Moves the line position to the specified point.
     * Parameters: p - The X and Y coordinates of the new line position.
     */
    @Override
    public void moveTo(Point p) {
        // Only horizontal or vertical lines may be moved. Both checks give false when a point is
        // null, so a line with no points also lands here and throws IllegalArgumentException,
        // which is unchecked, rather than MeasurementException.
        if (!isHorizontal() && !isVertical()) {
            throw new IllegalArgumentException("This function cannot be used for oblique line");
        }
        moveToNative(mIdentity, p.x, p.y);
    }

    @Override
    public void offset(int dx, int dy) throws MeasurementException {
        // The offset is relative to the start point. For example, start (4, 4) with offset(2, 1)
        // calls moveTo((6, 5)).
        Point p = getStart();
        // A null start is taken to mean the line has left the collection.
        if (p != null) {
            moveTo(new Point(p.x + dx, p.y + dy));
        }
        else {
            throw new MeasurementException("Measurement was removed from the collection! Can't change it anymore.");
        }
    }

    /**
     * Enabling measurement of area.
     * Parameters: value - True to enable area calculation, otherwise false.
     */
    @Override
    public void setAreaCalc(boolean value) {
        setAreaCalcNative(mIdentity, value);
    }

    /**
     * Enabling measurement of average.
     * Parameters: value - True to enable average calculation, otherwise false.
     */
    @Override
    public void setAvgCalc(boolean value) throws MeasurementException {
        checkValid();
        setAvgCalcNative(mIdentity, value);
    }

    /**
     * Set dimensions of the line.
     * Parameters:
     * start - Start point.
     * end - End point.
     */
    public void setLine(Point start, Point end) throws MeasurementException {
        checkValid();
        // Both points must be non-null. No orientation check is made, so any line, oblique or not,
        // can be set here, even though moveTo then refuses oblique ones.
        setLineNative(mIdentity, start.x, start.y, end.x, end.y);
    }

    /**
     * Enabling measurement of maximum.
     * Parameters: value - True to enable maximum calculation, otherwise false.
     */
    @Override
    public void setMaxCalc(boolean value) throws MeasurementException {
        checkValid();
        setMaxCalcNative(mIdentity, value);
    }

    /**
     * Enabling maximum position marker visibility.
     * Parameters:  value - True to enable maximum marker visibility, otherwise false.
     */
    @Override
    public void setMaxMarker(boolean value) throws MeasurementException {
        checkValid();
        setHotSpotMarkerVisibleNative(mIdentity, value);
    }

    /**
     * Enabling measurement of minimum.
     * Parameters: value - True to enable minimum calculation, otherwise false.
     */
    @Override
    public void setMinCalc(boolean value) throws MeasurementException {
        checkValid();
        setMinCalcNative(mIdentity, value);
    }

    /**
     * Enabling minimum position marker visibility.
     * Parameters:  value - True to enable minimum marker visibility, otherwise false.
     */
    @Override
    public void setMinMarker(boolean value) throws MeasurementException {
        checkValid();
        setColdSpotMarkerVisibleNative(mIdentity, value);
    }

    @Override
    public String toString() {
        // Only the start point is printed; the end point is not part of this text.
        return "MeasurementLine [mStart=" + getStart() + ", mMin=" + getMinValue() + ", mAverage=" + getAvgValue()
                + ", mMax=" + getMaxValue() + ", mColdSpot=" + getMinMarkerPosition() + ", mHotSpot="
                + getMaxMarkerPosition() + ", areaCalcEnabled=" + getAreaCalc() + ", area=" + getAreaDimensions() + "]";
    }

    /**
     * Every native method takes the shape's Guid as its handle.
     */
    private native boolean getAreaCalcNative(Guid that);

    private native AreaDimensions getAreaDimensionsNative(Guid that);

    private native ThermalValue getAverageNative(Guid that);

    private native boolean getAvgCalcNative(Guid that);

    private native Point getColdSpotNative(Guid that);

    private native Point getEndNative(Guid that);

    private native Point getHotSpotNative(Guid that);

    private native boolean getMaxCalcNative(Guid that);

    private native ThermalValue getMaxNative(Guid that);

    private native boolean getMinCalcNative(Guid that);

    private native ThermalValue getMinNative(Guid that);

    private native Point getStartNative(Guid that);

    private native boolean isColdSpotMarkerVisibleNative(Guid that);

    private native boolean isHotSpotMarkerVisibleNative(Guid that);

    private native void moveToNative(Guid that, int x, int y);

    private native void setAreaCalcNative(Guid that, boolean value);

    private native void setAvgCalcNative(Guid that, boolean value);

    private native void setColdSpotMarkerVisibleNative(Guid that, boolean value);

    private native void setHotSpotMarkerVisibleNative(Guid that, boolean value);

    private native void setLineNative(Guid that, int startX, int startY, int endX, int endY);

    private native void setMaxCalcNative(Guid that, boolean value);

    private native void setMinCalcNative(Guid that, boolean value);
}
