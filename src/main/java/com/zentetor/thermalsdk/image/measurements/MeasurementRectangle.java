/*
 * Wraps a rectangle measurement held on the native side, and each accessor sends the inherited
 * mIdentity handle to a private native method. Geometry comes from one native Rectangle:
 * getPosition, getWidth, getHeight and getRectangle each fetch it fresh and read the fields they
 * need. The setters change position, width, height or the whole rectangle through separate native
 * calls. The MeasurementMarker methods map min and max onto the cold and hot spot natives, and
 * offset combines getPosition with moveTo.
 */
package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.Rectangle;
import com.zentetor.thermalsdk.image.ThermalValue;

/**
 * Represents measurement rectangle
 */
public class MeasurementRectangle extends MeasurementShapeMovable implements MeasurementMarker {

    /**
     * Private, so code outside this class can't create a rectangle with new.
     */
    private MeasurementRectangle() {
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

    public int getHeight() {
        Rectangle r = getRectangleNative(mIdentity);
        // A null native rectangle yields -1 rather than an exception, so callers must read -1 as
        // "no rectangle" and not as a size.
        return r != null ? r.height : -1;
    }

    @Override
    public boolean getMaxCalc() {
        return getMaxCalcNative(mIdentity);
    }

    @Override
    public boolean getMaxMarker() {
        // The max marker maps to the native hot spot, and the min marker to the cold spot.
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
     * Get rectangle's position
     */
    public Point getPosition() {
        Rectangle r = getRectangleNative(mIdentity);
        // Builds a new Point from the rectangle's x and y, so a rectangle at x=5, y=8 gives (5,
        // 8). It returns null when the native rectangle is null, and offset relies on that.
        return r != null ? new Point(r.x, r.y) : null;
    }

    /**
     * Get internal rectangle
     */
    public Rectangle getRectangle() {
        // Returns the native result directly, so it may be null in the cases where getWidth and
        // getHeight return -1.
        return getRectangleNative(mIdentity);
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.RECTANGLE;
    }

    /**
     * Get width of the measurement rectangle.
     */
    public int getWidth() {
        Rectangle r = getRectangleNative(mIdentity);
        // Uses the same -1 sentinel as getHeight, and each call fetches the whole rectangle from
        // native again.
        return r != null ? r.width : -1;
    }

    @Override
    public void moveTo(Point p) throws MeasurementException {
        // checkValid runs before the native move, so a MeasurementException from it leaves the
        // rectangle unchanged. p must not be null.
        checkValid();
        moveToNative(mIdentity, p.x, p.y);
    }

    @Override
    public void offset(int dx, int dy) throws MeasurementException {
        // The offset is relative to getPosition: at (5, 8), offset(2, -3) calls moveTo with (7,
        // 5). A null position raises MeasurementException, and moveTo itself can still throw from
        // checkValid.
        Point p = getPosition();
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
     * Set the height of the measurement rectangle.
     * Parameters: value - New height.
     */
    public void setHeight(int value) throws MeasurementException {
        checkValid();
        // Changes only the height; width and position change through their own native calls or
        // together through setRectangle.
        setHeightNative(mIdentity, value);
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

    /**
     * Set rectangle
     */
    public void setRectangle(Rectangle r) throws MeasurementException {
        checkValid();
        // Unpacks r into x, y, width and height for one native call, so all four change together.
        // A null r throws NullPointerException after checkValid has run but before any native
        // call.
        setRectangleNative(mIdentity, r.x, r.y, r.width, r.height);
    }

    /**
     * Set the width of the measurement rectangle.
     * Parameters: value - New width.
     */
    public void setWidth(int value) throws MeasurementException {
        checkValid();
        // The value goes to native unchanged, with no Java-side check for zero or negative widths.
        setWidthNative(mIdentity, value);
    }

    @Override
    public String toString() {
        // Every getter here is a separate native call, and getWidth, getHeight, getPosition and
        // getRectangle each fetch the rectangle again, so one toString makes eleven native calls.
        return "MeasurementRectangle [mWidth=" + getWidth() + ", mHeight=" + getHeight() + ", mLocation="
                + getPosition() + ", mRectangle=" + getRectangle() + ", mMin=" + getMinValue() + ", mAverage="
                + getAvgValue() + ", mMax=" + getMaxValue() + ", mColdSpot=" + getMinMarkerPosition() + ", mHotSpot="
                + getMaxMarkerPosition() + ", areaCalcEnabled=" + getAreaCalc() + ", area=" + getAreaDimensions() + "]";
    }

    private native boolean getAreaCalcNative(Guid that);

    private native AreaDimensions getAreaDimensionsNative(Guid that);

    private native ThermalValue getAverageNative(Guid that);

    private native boolean getAvgCalcNative(Guid that);

    private native Point getColdSpotNative(Guid that);

    private native Point getHotSpotNative(Guid that);

    private native boolean getMaxCalcNative(Guid that);

    private native ThermalValue getMaxNative(Guid that);

    private native boolean getMinCalcNative(Guid that);

    private native ThermalValue getMinNative(Guid that);

    /**
     * This is the single source for position and size, and every geometry getter in this class
     * reads from its result.
     */
    private native Rectangle getRectangleNative(Guid that);

    private native boolean isColdSpotMarkerVisibleNative(Guid that);

    private native boolean isHotSpotMarkerVisibleNative(Guid that);

    private native void moveToNative(Guid that, int x, int y);

    private native void setAreaCalcNative(Guid that, boolean value);

    private native void setAvgCalcNative(Guid that, boolean value);

    private native void setColdSpotMarkerVisibleNative(Guid that, boolean value);

    private native void setHeightNative(Guid that, int value);

    private native void setHotSpotMarkerVisibleNative(Guid that, boolean value);

    private native void setMaxCalcNative(Guid that, boolean value);

    private native void setMinCalcNative(Guid that, boolean value);

    private native void setRectangleNative(Guid that, int x, int y, int width, int height);

    private native void setWidthNative(Guid that, int value);
}
