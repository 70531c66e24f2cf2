package com.zentetor.thermalsdk.image;

import com.zentetor.thermalsdk.image.fusion.Fusion;
import com.zentetor.thermalsdk.image.isotherms.IsothermCollection;
import com.zentetor.thermalsdk.image.measurements.MeasurementShapeCollection;
import com.zentetor.thermalsdk.image.palettes.Palette;
import com.zentetor.thermalsdk.meterlink.model.SensorPoll;
import com.zentetor.thermalsdk.utils.Pair;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A thermal image acquired from a thermal imaging camera.
 * <p>
 * Besides the thermal data it gives access to the image's measurements, isotherms, palette, fusion settings and
 * annotations, and it can be saved to a file using the {@link ThermalImage#saveAs(String)} method.
 * <p>
 * See also {@link ThermalSequenceFile}.
 */
public class ThermalImage extends ImageBase
{

    /**
     * Hands the native handle and its ownership flag to the base class; no colorizer is attached
     * at this point.
     */
    private ThermalImage(final long nativeHandle, final boolean isOwned)
    {
        setNativeObject(nativeHandle, isOwned);
    }

    //region Instance
    private long mNativeColorizerPointer = 0;
    /**
     * With no colorizer set, the pointer is 0. The owned flag starts true, so a pointer is freed
     * by this class unless setNativeColorizer says otherwise.
     */
    private boolean mNativeColorizerOwned = true;

    public ThermalImage() {}

    //#region getter/setter
    /**
     * Gets the external sensor data for this image.
     *
     * @return A list of the external sensor data
     */
    public List<SensorPoll> getExternalSensors()
    {
        // Arrays.asList returns a fixed-size list backed by the native array, so add or remove on
        // the result throws UnsupportedOperationException.
        return Arrays.asList(getExternalSensorsNative());
    }

    /**
     * Sets the active color distribution for this image.
     *
     * @param colorDistribution The desired colour distribution.
     * @deprecated Use {@link #setColorDistributionSettings(ColorDistributionSettings)}.
     */
    @Deprecated
    public void setColorDistribution(final ColorDistribution colorDistribution)
    {
        setColorDistributionNative(colorDistribution);
    }

    /**
     * Gets the active color distribution for this image.
     * @deprecated Use {@link #getColorDistributionSettings()}.
     *
     * @return The colour distribution.
     */
    @Deprecated
    public ColorDistribution getColorDistribution()
    {
        return getColorDistributionNative();
    }

    /**
     * Sets the active color distribution settings for this image.
     *
     * @param colorDistributionSettings The desired colour distribution settings.
     */
    public void setColorDistributionSettings(final ColorDistributionSettings colorDistributionSettings)
    {
        setColorDistributionSettingsNative(colorDistributionSettings);
    }

    /**
     * Gets the active color distribution settings for this image.
     *
     * @return The colour distribution settings.
     */
    public ColorDistributionSettings getColorDistributionSettings()
    {
        return getColorDistributionSettingsNative();
    }

    /**
     * Gets the current distance unit used for the image.
     *
     * @return The current distance unit.
     */
    public DistanceUnit getDistanceUnit()
    {
        return getDistanceUnitNative();
    }

    /**
     * Sets the current distance unit for the image.
     *
     * @param distanceUnit The desired distance unit.
     */
    public void setDistanceUnit(final DistanceUnit distanceUnit)
    {
        setDistanceUnitNative(distanceUnit);
    }

    /**
     * Gets the current temperature unit used for the image.
     *
     * @return The current temperature unit.
     */
    public TemperatureUnit getTemperatureUnit()
    {
        return getTemperatureUnitNative();
    }

    /**
     * Sets the current temperature unit for the image.
     *
     * @param unit The desired temperature unit.
     */
    public void setTemperatureUnit(final TemperatureUnit unit)
    {
        setTemperatureUnitNative(unit);
    }

    /**
     * Saves the current thermal image to the given file.
     *
     * @param fileName The target file.
     */
    public void saveAs(final String fileName) throws IOException
    {
        // Passing null means the native save gets no extra buffer.
        saveNative(fileName, null);
    }

    /**
     * Saves the current thermal image to the given file, passing the given buffer along to the native save.
     *
     * @param fileName The target file.
     * @param finalBufferToBurn The buffer to pass to the native save.
     */
    public void saveAs(final String fileName, final JavaImageBuffer finalBufferToBurn) throws IOException
    {
        saveNative(fileName, finalBufferToBurn);
    }

    /**
     * Set a native pointer to a colorizer.
     *
     * @param nativeColorizerPointer The native pointer to the colorizer.
     * @param ownsColorizer Whether the pointer is owned by this class which will then close it when done, or whether it
     *        is owned by the application.
     */
    public void setNativeColorizer(final long nativeColorizerPointer, final boolean ownsColorizer)
    {
        // Remember to call this before changing the pointer!
        if (mNativeColorizerPointer != nativeColorizerPointer)
        {
            // Release the current colorizer before overwriting the field; otherwise an owned
            // pointer would be lost and never freed. Passing the same pointer again keeps it alive
            // and only updates the ownership flag.
            destroyNativeColorizer();
        }

        mNativeColorizerPointer = nativeColorizerPointer;
        // The flag applies to the new pointer only and decides whether close or finalize will free
        // it.
        mNativeColorizerOwned = ownsColorizer;
    }

    /**
     * Gets the current measurements for this image.
     *
     * @return The collection of measurements on the image.
     */
    public MeasurementShapeCollection getMeasurements()
    {
        return getMeasurementsNative();
    }

    /**
     * Gets the current display settings for this image, specified as a zoom factor plus a pan offset.
     *
     * @return The display settings currently active on the image.
     */
    public DisplaySettings getDisplaySettings()
    {
        return getDisplaySettingsNative();
    }

    /**
     * Sets the display settings for this image, specified as a zoom factor plus a pan offset.
     *
     * @param settings The new settings to apply.
     */
    public void setDisplaySettings(final DisplaySettings settings)
    {
        // The settings must not be null. The zoom and pan fields are unpacked into primitives for
        // the native call.
        setDisplaySettingsNative(settings.zoomFactor, settings.zoomPanX, settings.zoomPanY);
    }

    /**
     * Gets the voice annotation on the image.
     *
     * @return The audio attached to the image.
     */
    public native VoiceAnnotation getVoiceAnnotation();

    //#endregion
    //#region Computed Result

    /**
     * Gets the full set of thermal data for the image.
     *
     * @return The thermal image data.
     */
    @Override
    public JavaImageBuffer getImage()
    {
        return getImageNative();
    }

    /**
     * Gets the current isotherm collection for this image
     *
     * @return The isotherm settings for the image.
     */
    public IsothermCollection getIsotherms()
    {
        return getIsothermsNative();
    }

    /**
     * Gets the temperature value at the given image position.
     *
     * @param point The desired point.
     * @return The value at the image position.
     */
    public ThermalValue getValueAt(Point point)
    {
        return getValueAtNative(point);
    }

    /**
     * Gets the temperature values at the given array of image positions.
     *
     * @param points The desired points.
     * @return An array of the values in the same order as the requested points.
     */
    public double[] getValues(Point[] points)
    {

        // Parallel arrays: index i of xs and ys holds points[i], so the returned values keep the
        // caller's order. An empty array sends two empty arrays; a null element throws
        // NullPointerException.
        int[] xs = new int[points.length];
        int[] ys = new int[points.length];

        int pointIndex = 0;
        for (Point p : points)
        {
            xs[pointIndex] = p.x;
            ys[pointIndex] = p.y;

            pointIndex++;
        }

        return getValuesPointsNative(xs, ys);
    }

    /**
     * Gets the temperature values contained in a rectangle
     *
     * @param rect A rectangle
     * @return An array of the values inside the rect as specified in {@link Rectangle}
     */
    public double[] getValues(Rectangle rect)
    {
       return getValuesRectNative(rect);
    }

    /**
     * Gets the palette currently used by the image.
     *
     * @return The currently active palette.
     */
    public native Palette getPalette();

    /**
     * Sets the palette to use for the image.
     *
     * @param palette The palette to apply.
     */
    public native void setPalette(final Palette palette);

    /**
     * Gets the annotations on the image, as name and values.
     *
     * @return The annotations attached to the image.
     */
    public native List<Pair<String, String>> getTextAnnotations();

    /**
     * Sets the key-value pairs that represent text annotations for this image.
     *
     * @param annotations A set of key/value pairs.
     */
    public void setTextAnnotations(List<Pair<String, String>> annotations)
    {
        // Pairs are flattened as key, value, key, value. For example, 3 pairs give 6 entries, with
        // pair k's key at index 2k and its value at 2k+1. An empty list sends an empty array.
        String[] annotationsArray = new String[annotations.size()
                                              * 2];
        int i = 0;
        for (Pair<String, String> pair : annotations)
        {
            annotationsArray[i] = pair.first;
            annotationsArray[i + 1] = pair.second;
            i += 2;
        }

        setTextAnnotationsNative(annotationsArray);
    }

    /**
     * Gets the current fusion settings for this image.
     *
     * @return The fusion settings for the image.
     */
    public native Fusion getFusion();

    /**
     * Gets the current photo attached to the image, if any.
     * @deprecated Use {@link ThermalImage#getFusion()}.
     *
     * @return The photo buffer, or null if no fusion is available.
     */
    @Deprecated
    public JavaImageBuffer getPhoto()
    {
        // getFusion is a native call made twice here; null is returned when the image has no
        // fusion.
        return getFusion() != null ? getFusion().getPhoto() : null;
    }

    /**
     * Gets the image parameters from this frame.
     *
     * @return The parameters set on this image.
     */
    public native ImageParameters getImageParameters();

    /**
     * Gets the value of the image Scale, which describes the palette / color distribution range of the image.
     *
     * @return Scale, which describes the palette range of the image.
     */
    public native Scale getScale();

    /**
     * Gets the current ZoomSettings of this image.
     *
     * @return ZoomSettings, which describe settings for image zoom.
     */
    public native ZoomSettings getZoom();

    /**
     * Returns the collection of image statistics for the image.
     * @return Collection of image statistics of the image.
     */
    public native ImageStatistics getStatistics();

    /**
     * Gets the date and time the image was acquired.
     * @return The image acquisition time.
     */
    public native Date getDateTaken();

    /**
     * Gets the precision of values in the thermal image.
     * @return The thermal image precision.
     */
    public native int getPrecision();

    /**
     * Gets the highest signal value of the image.
     * @return The maximum signal value.
     */
    public native int getMaxSignalValue();

    /**
     * Gets the lowest signal value of the image.
     * @return The minimum signal value.
     */
    public native int getMinSignalValue();

    /**
     * Gets the signal value used for overflow.
     * @return The overflow signal value.
     */
    public native int getOverflowSignalValue();

    /**
     * Gets the signal value used for underflow.
     * @return The underflow signal value.
     */
    public native int getUnderflowSignalValue();

    /**
     * Gets information about the camera that acquired the image.
     *
     * @return Information about the camera that acquired the image
     */
    public native CameraInformation getCameraInformation();

    /**
     * Returns the trigger information of the current image
     *
     * @return Trigger information of current image
     */
    public native TriggerData getTrigger();

    // region Operations
    @Override
    public String toString()
    {
        // Every field is read through the native getters rather than cached state. Measurements
        // are shown only as a count, or "null".
        final StringBuilder builder = new StringBuilder("ThermalImage ["); // $NON-NLS-1$
        builder.append("mCameraInformation=") // $NON-NLS-1$
               .append(getCameraInformation())
               .append(", mColorDistribution=") // $NON-NLS-1$
               .append(getColorDistribution())
               .append(", mDateTaken=") // $NON-NLS-1$
               .append(getDateTaken())
               .append(", mDistanceUnit=") // $NON-NLS-1$
               .append(getDistanceUnit())
               .append(", mFusion=") // $NON-NLS-1$
               .append(getFusion())
               .append(", mMeasurements=") // $NON-NLS-1$
               .append(getMeasurements() != null
                       ? getMeasurements().size()
                       : "null")
               .append(", mPalette=") // $NON-NLS-1$
               .append(getPalette())
               .append(", mScale=") // $NON-NLS-1$
               .append(getScale())
               .append(", mStatistics=") // $NON-NLS-1$
               .append(getStatistics())
               .append(", mTemperatureUnit=") // $NON-NLS-1$
               .append(getTemperatureUnit())
               .append(", mThermalParameters=") // $NON-NLS-1$
               .append(getImageParameters())
               .append("]"); // $NON-NLS-1$
        return builder.toString();
    }

    @Override
    public void close()
    {
        try
        {
            // The colorizer is released before the base object; the finally block makes sure the
            // base close still runs if that release throws.
            destroyNativeColorizer();
        }
        finally
        {
            super.close();
        }
    }

    @Override
    public void finalize() throws Throwable
    {
        try
        {
            // Same order as close. Because destroyNativeColorizer zeroes the pointer, running it
            // after close frees nothing twice.
            destroyNativeColorizer();
        }
        finally
        {
            super.finalize();
        }
    }
    //#endregion

    //#region Private Implementation

    private void destroyNativeColorizer()
    {
        // Only an owned, non-zero colorizer is freed; a pointer owned by the application is just
        // forgotten.
        if (mNativeColorizerPointer != 0 &&
                mNativeColorizerOwned)
        {
            closeColorizerNative();
        }

        // Zeroed after the native call, since closeColorizerNative takes no pointer argument.
        // Clearing it makes repeated calls harmless.
        mNativeColorizerPointer = 0;
    }

    //#endregion
    //#region JNI

    private native void setColorDistributionNative(final ColorDistribution colorDistribution);

    private native ColorDistribution getColorDistributionNative();

    private native void setColorDistributionSettingsNative(final ColorDistributionSettings colorDistributionSettings);

    private native ColorDistributionSettings getColorDistributionSettingsNative();

    private native void closeColorizerNative();

    private native DistanceUnit getDistanceUnitNative();

    private native TemperatureUnit getTemperatureUnitNative();

    private native void setDistanceUnitNative(final DistanceUnit distanceUnit);

    private native void setTemperatureUnitNative(final TemperatureUnit temperatureUnit);

    private native void setTextAnnotationsNative(final String[] textAnnotations);

    public native void saveNative(final String fileName, final JavaImageBuffer finalBufferToBurn) throws IOException;

    private native MeasurementShapeCollection getMeasurementsNative();

    private native DisplaySettings getDisplaySettingsNative();

    private native void setDisplaySettingsNative(final float zoomFactor, final int zoomPanX, final int zoomPanY);

    private native JavaImageBuffer getImageNative();

    private native IsothermCollection getIsothermsNative();

    private native ThermalValue getValueAtNative(final Point point);

    private native double[] getValuesPointsNative(int[] xs, int[] ys);

    private native double[] getValuesRectNative(Rectangle rect);

    public native boolean hasVoiceAnnotation();

    private native SensorPoll[] getExternalSensorsNative();

    //#endregion

}
