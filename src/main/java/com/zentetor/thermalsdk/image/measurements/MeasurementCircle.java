/*
 * Wraps a circle measurement whose state lives on the native side. Every getter and setter passes
 * the inherited mIdentity handle to a private native method and returns or applies the result
 * without caching anything in Java. The MeasurementMarker calls for min, max, average, area and
 * the two spot markers map one to one onto native calls, and getType is fixed to CIRCLE. Most
 * setters, and moveTo, call checkValid before the native call, and offset is built on getCenter
 * and moveTo.
 */
package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.ThermalValue;

/**
 * Represents measurement circle
 */
public class MeasurementCircle extends MeasurementShapeMovable implements MeasurementMarker {
    /**
     * Private, so code outside this class can't create a circle with new.
     */
    private MeasurementCircle() {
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

    public Point getCenter() {
        return getCenterNative(mIdentity);
    }

    public int getHeight() {
        return getHeightNative(mIdentity);
    }

    @Override
    public boolean getMaxCalc() {
        return getMaxCalcNative(mIdentity);
    }

    @Override
    public boolean getMaxMarker() {
        // The max marker corresponds to the native hot spot and the min marker to the cold spot;
        // getMaxMarkerPosition and getMinMarkerPosition follow the same pairing.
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

    @Override
    public MeasurementType getType() {
        return MeasurementType.CIRCLE;
    }

    public int getWidth() {
        return getWidthNative(mIdentity);
    }

    @Override
    public void moveTo(Point p) throws MeasurementException {
        // checkValid runs first, so a MeasurementException it throws stops the move before the
        // native side is touched. p must be non-null, since p.x and p.y are read for the call.
        checkValid();
        moveToNative(mIdentity, p.x, p.y);
    }

    @Override
    public void offset(int dx, int dy) throws MeasurementException {
        // The offset is relative to the current center: with the center at (10, 20), offset(3, -5)
        // moves the circle to (13, 15). A null center is treated as the shape having been removed
        // and raises MeasurementException instead of moving.
        Point p = getCenter();
        if (p != null) {
            moveTo(new Point(p.x + dx, p.y + dy));
        }
        else {
            throw new MeasurementException("Measurement was removed from the collection! Can't change it anymore.");
        }
    }

    @Override
    public void setAreaCalc(boolean value) {
        setAreaCalcNative(mIdentity, value);
    }

    @Override
    public void setAvgCalc(boolean value) throws MeasurementException {
        checkValid();
        setAvgCalcNative(mIdentity, value);
    }

    @Override
    public void setMaxCalc(boolean value) throws MeasurementException {
        checkValid();
        setMaxCalcNative(mIdentity, value);
    }

    @Override
    public void setMaxMarker(boolean value) throws MeasurementException {
        checkValid();
        setHotSpotMarkerVisibleNative(mIdentity, value);
    }

    @Override
    public void setMinCalc(boolean value) throws MeasurementException {
        checkValid();
        setMinCalcNative(mIdentity, value);
    }

    @Override
    public void setMinMarker(boolean value) throws MeasurementException {
        checkValid();
        setColdSpotMarkerVisibleNative(mIdentity, value);
    }

    public void setRadius(int r) {
        // Forwards r to native unchanged, with no Java-side check on its sign or size.
        setRadiusNative(mIdentity, r);
    }

    public void setSize(int width, int height, int radius) {
        // Width, height and radius go to native in one call, in that order, without any Java-side
        // checks.
        setSizeNative(mIdentity, width, height, radius);
    }

    @Override
    public String toString() {
        // Each getter in this string is a separate native call, so one toString makes ten native
        // round trips and shows whatever the native side holds at the moment of each call.
        return "MeasurementCircle [mWidth=" + getWidth() + ", mHeight=" + getHeight() + ", mCenter=" + getCenter()
                + ", mMin=" + getMinValue() + ", mAverage=" + getAvgValue() + ", mMax=" + getMaxValue()
                + ", mColdSpot=" + getMinMarkerPosition() + ", mHotSpot=" + getMaxMarkerPosition()
                + ", areaCalcEnabled=" + getAreaCalc() + ", area=" + getAreaDimensions() + "]";
    }

    /**
     * Each native method receives the shape's Guid handle as its first argument.
     */
    private native boolean getAreaCalcNative(Guid that);

    private native AreaDimensions getAreaDimensionsNative(Guid that);

    private native ThermalValue getAverageNative(Guid that);

    private native boolean getAvgCalcNative(Guid that);

    private native Point getCenterNative(Guid that);

    private native Point getColdSpotNative(Guid that);

    private native int getHeightNative(Guid that);

    private native Point getHotSpotNative(Guid that);

    private native boolean getMaxCalcNative(Guid that);

    private native ThermalValue getMaxNative(Guid that);

    private native boolean getMinCalcNative(Guid that);

    private native ThermalValue getMinNative(Guid that);

    private native int getWidthNative(Guid that);

    private native boolean isColdSpotMarkerVisibleNative(Guid that);

    private native boolean isHotSpotMarkerVisibleNative(Guid that);

    private native void moveToNative(Guid that, int x, int y);

    private native void setAreaCalcNative(Guid that, boolean value);

    private native void setAvgCalcNative(Guid that, boolean value);

    private native void setColdSpotMarkerVisibleNative(Guid that, boolean value);

    private native void setHotSpotMarkerVisibleNative(Guid that, boolean value);

    private native void setMaxCalcNative(Guid that, boolean value);

    private native void setMinCalcNative(Guid that, boolean value);

    private native void setRadiusNative(Guid that, int r);

    private native void setSizeNative(Guid that, int width, int height, int radius);
}
