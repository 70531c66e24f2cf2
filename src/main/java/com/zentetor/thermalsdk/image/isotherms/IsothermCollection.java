/*
 * Adds isotherms to a thermal image and queries or removes them, with the work done in native
 * methods. add takes an IsothermHolder, usually built by Isotherm.Builder. It switches on the
 * holder's type and on whether presetColor is set, then passes only the fields that type uses to
 * one of ten native add methods. contains and remove first check that the isotherm's mThermalImage
 * is the very object this collection holds, then pass only its isoId to native code.
 */
package com.zentetor.thermalsdk.image.isotherms;

import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.ThermalValue;

import java.util.Arrays;
import java.util.List;

/**
 * Collection of isotherms. This class can be used to add isotherms to given {@link ThermalImage},
 * retrieve all already added isotherms, check if isotherm is added and remove it.
 */
public class IsothermCollection {
    /**
     * Image this collection acts on; contains and remove compare each isotherm's own image
     * reference against it by identity.
     */
    private ThermalImage mThermalImage;

    /**
     * Returns the Isotherm built by the chosen native method. The holder is not validated here, so
     * its fields must already match its type, as Isotherm.Builder.build checks. A holder whose
     * type is null makes the switch throw NullPointerException.
     */
    public Isotherm add(Isotherm.IsothermHolder isothermHolder) {
        switch (isothermHolder.type) {
            case ABOVE: {
                // A non-null presetColor wins even if customColor is also set; otherwise
                // customColor is passed as it is. For example, an ABOVE holder with presetColor
                // set calls the preset variant with cutoff, presetColor and blendingMode.
                if (isothermHolder.presetColor != null) {
                    return addIsothermAbovePresetColorNative(
                            isothermHolder.cutoff,
                            isothermHolder.presetColor,
                            isothermHolder.blendingMode);
                } else {
                    return addIsothermAboveCustomColorNative(
                            isothermHolder.cutoff,
                            isothermHolder.customColor,
                            isothermHolder.blendingMode);
                }
            }
            // Same color split as ABOVE, with cutoff as the only threshold; the interval and
            // humidity fields are not read.
            case BELOW: {
                if (isothermHolder.presetColor != null) {
                    return addIsothermBelowPresetColorNative(
                            isothermHolder.cutoff,
                            isothermHolder.presetColor,
                            isothermHolder.blendingMode);
                } else {
                    return addIsothermBelowCustomColorNative(
                            isothermHolder.cutoff,
                            isothermHolder.customColor,
                            isothermHolder.blendingMode);
                }
            }
            // intervalLow and intervalHigh go through as from and to, in that order. Builder
            // rejects a high value below the low one after converting both to Kelvin, so a
            // Builder-made holder never has from above to.
            case INTERVAL: {
                if (isothermHolder.presetColor != null) {
                    return addIsothermIntervalPresetColorNative(
                            isothermHolder.intervalLow,
                            isothermHolder.intervalHigh,
                            isothermHolder.presetColor,
                            isothermHolder.blendingMode);
                } else {
                    return addIsothermIntervalCustomColorNative(
                            isothermHolder.intervalLow,
                            isothermHolder.intervalHigh,
                            isothermHolder.customColor,
                            isothermHolder.blendingMode);
                }
            }
            // The humidity values are boxed Floats and stay null when not set on the builder; they
            // reach native code unchanged. Builder has already checked that each non-null one lies
            // from 0 to 100.
            case HUMIDITY: {
                if (isothermHolder.presetColor != null) {
                    return addIsothermHumidityPresetColorNative(
                            isothermHolder.airHumidity,
                            isothermHolder.airHumidityAlarmLevel,
                            isothermHolder.atmosphericTemperature,
                            isothermHolder.presetColor,
                            isothermHolder.blendingMode);
                } else {
                    return addIsothermHumidityCustomColorNative(
                            isothermHolder.airHumidity,
                            isothermHolder.airHumidityAlarmLevel,
                            isothermHolder.atmosphericTemperature,
                            isothermHolder.customColor,
                            isothermHolder.blendingMode);
                }
            }
            // Indoor and outdoor temperatures and the insulation factor may each be null; of
            // these, Builder range-checks only the factor, from 0 to 100.
            case INSULATION: {
                if (isothermHolder.presetColor != null) {
                    return addIsothermInsulationPresetColorNative(
                            isothermHolder.indoorAirTemperature,
                            isothermHolder.outdoorAirTemperature,
                            isothermHolder.insulationFactor,
                            isothermHolder.presetColor,
                            isothermHolder.blendingMode);
                } else {
                    return addIsothermInsulationCustomColorNative(
                            isothermHolder.indoorAirTemperature,
                            isothermHolder.outdoorAirTemperature,
                            isothermHolder.insulationFactor,
                            isothermHolder.customColor,
                            isothermHolder.blendingMode);
                }
            }
            // Reached for any IsothermType constant not handled by a case above.
            default: {
                throw new RuntimeException("Invalid or unknown isotherm type");
            }
        }
    }

    /**
     * The native add methods come in preset and custom color pairs, one pair per type; within a
     * pair only the color parameter's type differs.
     */
    private native Isotherm addIsothermHumidityPresetColorNative(Float airHumidity, Float humidityAlarmLevel,
                                                                 ThermalValue atmosphericTemperature,
                                                                 PresetColor presetColor, BlendingMode blendingMode);

    private native Isotherm addIsothermHumidityCustomColorNative(Float airHumidity, Float humidityAlarmLevel,
                                                                 ThermalValue atmosphericTemperature,
                                                                 CustomColor customColor, BlendingMode blendingMode);

    private native Isotherm addIsothermInsulationPresetColorNative(ThermalValue indoorAirTemperature, ThermalValue outdoorAirTemperature,
                                                                   Float insulationFactor, PresetColor presetColor, BlendingMode blendingMode);

    private native Isotherm addIsothermInsulationCustomColorNative(ThermalValue indoorAirTemperature, ThermalValue outdoorAirTemperature,
                                                                   Float insulationFactor, CustomColor customColor, BlendingMode blendingMode);

    private native Isotherm addIsothermAbovePresetColorNative(ThermalValue cutoff, PresetColor presetColor, BlendingMode blendingMode);

    private native Isotherm addIsothermAboveCustomColorNative(ThermalValue cutoff, CustomColor customColor, BlendingMode blendingMode);

    private native Isotherm addIsothermBelowPresetColorNative(ThermalValue cutoff, PresetColor presetColor, BlendingMode blendingMode);

    private native Isotherm addIsothermBelowCustomColorNative(ThermalValue cutoff, CustomColor customColor, BlendingMode blendingMode);

    private native Isotherm addIsothermIntervalPresetColorNative(ThermalValue from, ThermalValue to, PresetColor presetColor, BlendingMode blendingMode);

    private native Isotherm addIsothermIntervalCustomColorNative(ThermalValue from, ThermalValue to, CustomColor customColor, BlendingMode blendingMode);

    /**
     * Returns true if provided isotherm is already added to the image it was created for, otherwise false.
     *
     * @param isotherm Previously added isotherm (the one returned when isotherm was added to the image)
     * @return true if isotherm is already added to the image; false otherwise
     */
    public boolean contains(Isotherm isotherm) {
        // Reference comparison, not equals: an isotherm tied to a different ThermalImage instance
        // is rejected. This keeps the isoId below from being looked up in an image it did not come
        // from.
        if (mThermalImage != isotherm.mThermalImage)
            throw new IllegalArgumentException("Provided isotherm belongs to another image");
        // Membership is decided by isoId alone; no other field of the Isotherm is consulted.
        return containsNative(isotherm.isoId);
    }

    private native boolean containsNative(int isothermId);

    /**
     * Returns all added isotherms to this image.
     *
     * @return List of all added isotherms to this image.
     */
    public List<Isotherm> getAll() {
        // Arrays.asList wraps the native array in a fixed-size list, so calling add or remove on
        // the result throws UnsupportedOperationException. To change the image, use this class's
        // add, remove and clear instead.
        return Arrays.asList(getAllNative());
    }

    private native Isotherm[] getAllNative();

    /**
     * Removes isotherm from image
     *
     * @param isotherm Previously added isotherm (the one returned when isotherm was added to the image)
     */
    public void remove(Isotherm isotherm) {
        // Same identity check as in contains; it runs before any native call, so a foreign
        // isotherm leaves this image unchanged.
        if (mThermalImage != isotherm.mThermalImage)
            throw new IllegalArgumentException("Provided isotherm belongs to another image");
        // Only the id is sent to native code; this method does not modify the caller's Isotherm
        // object.
        removeNative(isotherm.isoId);
    }

    private native void removeNative(int isothermId);

    /**
     * Clears image from all isotherms
     */
    public native void clear();

    /**
     * Returns size of isotherms list
     */
    public native int size();
}
