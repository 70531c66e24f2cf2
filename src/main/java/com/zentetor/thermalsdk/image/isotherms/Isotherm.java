package com.zentetor.thermalsdk.image.isotherms;

import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.ThermalValue;
import com.zentetor.thermalsdk.log.ThermalLog;

/**
 * Base type for isotherms. IsothermCollection identifies an instance by isoId together with
 * mThermalImage. contains and remove reject an isotherm whose image is not the collection's own.
 */
public abstract class Isotherm {
    private static final String TAG = "Isotherm";

    /**
     * Id passed to native code by IsothermCollection.contains and remove. It is used only after
     * the image reference check passes.
     */
    public int isoId;
    public ThermalImage mThermalImage;

    public native PresetColor getPresetColor();

    public native CustomColor getCustomColor();

    /**
     * The only abstract member; each subclass reports its own type.
     */
    public abstract IsothermType getType();

    public native BlendingMode getBlendingMode();

    /**
     * Builder for isotherm creation. This is supposed to be used with {@link IsothermCollection#add(IsothermHolder)} method.
     *
     * Example for interval isotherm:
     * <pre>{@code
     * IsothermHolder isotherm = new Isotherm.Builder(IsothermType.INTERVAL, blendingMode)
     * // Add more optional arguments
     *         .presetColor(presetColor)
     *         .intervalLow(intervalLow)
     *         .intervalHigh(intervalHigh)
     *         .build();
     *
     * isothermCollection.add(isotherm);
     * }</pre>
     *
     * Example for insulation isotherm:
     * <pre>{@code
     * IsothermHolder isotherm = new Isotherm.Builder(IsothermType.INSULATION, blendingMode)
     *         .customColor(customColor)
     *         .indoorAirTemperature(indoorAirTemperature)
     *         .outdoorAirTemperature(outdoorAirTemperature)
     *         .insulationFactor(0.2f)
     *         .build();
     * isothermCollection.add(isotherm);
     * }</pre>
     */
    public static class Builder {

        /**
         * type and blendingMode are fixed at construction. Every other field stays null until its
         * setter runs, and build decides which ones count for the chosen type.
         */
        private final IsothermType type;
        private final BlendingMode blendingMode;
        private PresetColor presetColor;
        private CustomColor customColor;
        private ThermalValue cutoff;
        private ThermalValue intervalLow;
        private ThermalValue intervalHigh;
        /**
         * Boxed Float, so null means "not set" rather than 0.
         */
        private Float airHumidity;
        private Float airHumidityAlarmLevel;
        private ThermalValue atmosphericTemperature;
        private ThermalValue indoorAirTemperature;
        private ThermalValue outdoorAirTemperature;
        private Float insulationFactor;

        /**
         * Creates new isotherm builder instance
         *
         * @param type         Type of isotherm you want to create
         * @param blendingMode Blending mode for given isotherm
         *                     (either {@link #customColor(CustomColor)} or {@link #presetColor(PresetColor)}
         *                     has to be set.)
         */
        public Builder(IsothermType type, BlendingMode blendingMode) {
            // Nothing is validated here. A null type makes build fall through to "Unsupported
            // isotherm type", and a null blendingMode is passed on unchecked.
            this.type = type;
            this.blendingMode = blendingMode;
        }

        /**
         * Set preset color for this isotherm. Please note that you can either set preset color or custom color.
         *
         * @param presetColor Preset color, that will be used for this isotherm when it is rendered.
         * @return This isotherm builder instance for further manipulation
         */
        public Builder presetColor(PresetColor presetColor) {
            // Setting one color does not clear the other. If both are set, build keeps both and
            // IsothermCollection.add uses the preset color.
            this.presetColor = presetColor;
            return this;
        }

        /**
         * Set custom color for this isotherm. Please note that you can either set preset color or custom color.
         *
         * @param customColor Custom color, that will be used for this isotherm when it is rendered.
         * @return This isotherm builder instance for further manipulation
         */
        public Builder customColor(CustomColor customColor) {
            this.customColor = customColor;
            return this;
        }

        /**
         * Set cutoff value for this isotherm.
         *
         * @param thermalValue Cutoff temperature for this isotherm
         * @return This isotherm builder instance for further manipulation
         */
        public Builder cutoff(ThermalValue thermalValue) {
            this.cutoff = thermalValue;
            return this;
        }

        /**
         * Set low temperature interval threshold for this isotherm and add high temperature interval threshold
         * using {@link #intervalHigh(ThermalValue)}. This creates interval isotherm, that will be used to visualize
         * areas, which has temperature values in given range.
         *
         * @param thermalValue Low interval isotherm value
         * @return This isotherm builder instance for further manipulation
         * @see #intervalHigh(ThermalValue)
         */
        public Builder intervalLow(ThermalValue thermalValue) {
            this.intervalLow = thermalValue;
            return this;
        }

        /**
         * Set high temperature interval threshold for this isotherm and add low temperature interval threshold
         * using {@link #intervalLow(ThermalValue)}. This creates interval isotherm, that will be used to visualize
         * areas, which has temperature values in given range.
         *
         * @param thermalValue High interval isotherm value
         * @return This isotherm builder instance for further manipulation
         * @see #intervalLow(ThermalValue)
         */
        public Builder intervalHigh(ThermalValue thermalValue) {
            this.intervalHigh = thermalValue;
            return this;
        }

        /**
         * When adding humidity isotherm you need to set expected air humidity of captured scenery.
         *
         * @param humidity Value between 0 and 100
         * @return This isotherm builder instance for further manipulation
         * @see IsothermCollection#add(IsothermHolder)
         * @see #build()
         */
        public Builder airHumidity(Float humidity) {
            this.airHumidity = humidity;
            return this;
        }

        /**
         * When adding humidity isotherm you can optionally set an alarm level.
         *
         * @param humidityAlarmLevel Value between 0 and 100
         * @return This isotherm builder instance for further manipulation
         * @see IsothermCollection#add(IsothermHolder)
         * @see #build()
         */
        public Builder airHumidityAlarmLevel(Float humidityAlarmLevel) {
            this.airHumidityAlarmLevel = humidityAlarmLevel;
            return this;
        }

        /**
         * When adding humidity isotherm you need to set atmospheric temperature of the environment.
         *
         * @param atmosphericTemperature Some official local station environmental
         *                                                                temperature
         * @return This isotherm builder instance for further manipulation
         * @see IsothermCollection#add(IsothermHolder)
         * @see #build()
         */
        public Builder atmosphericTemperature(ThermalValue atmosphericTemperature) {
            this.atmosphericTemperature = atmosphericTemperature;
            return this;
        }

        /**
         * When adding insulation isotherm you need to set indoor air temperature.
         *
         * @param indoorAirTemperature Indoor air temperature
         * @return This isotherm builder instance for further manipulation
         * @see IsothermCollection#add(IsothermHolder)
         * @see #build()
         */
        public Builder indoorAirTemperature(ThermalValue indoorAirTemperature) {
            this.indoorAirTemperature = indoorAirTemperature;
            return this;
        }

        /**
         * When adding insulation isotherm you need to set outdoor air temperature.
         *
         * @param outdoorAirTemperature Outdoor air temperature
         * @return This isotherm builder instance for further manipulation
         * @see IsothermCollection#add(IsothermHolder)
         * @see #build()
         */
        public Builder outdoorAirTemperature(ThermalValue outdoorAirTemperature) {
            this.outdoorAirTemperature = outdoorAirTemperature;
            return this;
        }

        /**
         * When adding insulation isotherm you can set the insulation factor.
         *
         * @param insulationFactor Value between 0 and 100
         * @return This isotherm builder instance for further manipulation
         * @see IsothermCollection#add(IsothermHolder)
         * @see #build()
         */
        public Builder insulationFactor(Float insulationFactor) {
            this.insulationFactor = insulationFactor;
            return this;
        }

        public IsothermHolder build() {
            // Every type needs at least one color. This runs before the type checks, so a missing
            // color is reported ahead of a missing cutoff or interval.
            if (presetColor == null && customColor == null) {
                throw new IllegalStateException("Isotherm must define either presetColor or customColor");
            }

            // ABOVE and BELOW share one rule set: cutoff is required, and interval values are only
            // warned about, not rejected.
            boolean isCutoffType = type == IsothermType.ABOVE || type == IsothermType.BELOW;
            if (isCutoffType) {
                if (cutoff == null) {
                    throw new IllegalStateException("This type of isotherm requires cutoff value to be set.");
                }
                if (intervalLow != null) {
                    ThermalLog.w(TAG, "Ignoring property \"intervalLow\" set for isotherm type " + type.name());
                }
                if (intervalHigh != null) {
                    ThermalLog.w(TAG, "Ignoring property \"intervalHigh\" set for isotherm type " + type.name());
                }

                // Only cutoff and the colors are carried over. Humidity or insulation values set
                // on the builder are dropped without a warning.
                return new IsothermHolder(type, cutoff, null, null, null, null, null, null, null, null, blendingMode, presetColor, customColor);
            } else if (type == IsothermType.INTERVAL) {
                if (intervalLow == null) {
                    throw new IllegalStateException("This type of isotherm requires intervalLow value to be set.");
                }
                if (intervalHigh == null) {
                    throw new IllegalStateException("This type of isotherm requires intervalHigh value to be set.");
                }
                if (cutoff != null) {
                    ThermalLog.w(TAG, "Ignoring property \"cutoff\" set for isotherm type " + type.name());
                }

                // Both ends are compared through their asKelvin values. Comparing the raw values
                // directly could misorder thresholds given in different units.
                double intervalLowKelvin = intervalLow.asKelvin().value;
                double intervalHighKelvin = intervalHigh.asKelvin().value;

                // Equal ends are allowed; only a high end below the low end fails. For example,
                // low 300.0 and high 299.5 throws, while 300.0 and 300.0 passes.
                if (intervalHighKelvin - intervalLowKelvin < 0) {
                    throw new IllegalStateException("High interval value cannot be smaller than low interval value.");
                }

                return new IsothermHolder(type, null, intervalLow, intervalHigh, null, null, null, null, null, null, blendingMode, presetColor, customColor);
            } else if (type == IsothermType.HUMIDITY) {
                // Humidity is optional. When present it must lie in 0..100 inclusive, so 0 and 100
                // pass and 100.5 throws.
                if (airHumidity != null) {
                    if (airHumidity < 0) {
                        throw new IllegalStateException("Air humidity can't be below 0.0");
                    }
                    if (airHumidity > 100.0) {
                        throw new IllegalStateException("Air humidity can't be above 100.0");
                    }
                }
                // Same inclusive 0..100 range for the optional alarm level. It is not compared
                // against airHumidity.
                if (airHumidityAlarmLevel != null) {
                    if (airHumidityAlarmLevel < 0) {
                        throw new IllegalStateException("Air humidity alarm level can't be below 0.0");
                    }
                    if (airHumidityAlarmLevel > 100.0) {
                        throw new IllegalStateException("Air humidity alarm level can't be above 100.0");
                    }
                }

                // atmosphericTemperature is passed through unchecked and may be null. Cutoff or
                // interval values set on the builder are dropped without a warning.
                return new IsothermHolder(type, null, null, null, airHumidity, airHumidityAlarmLevel, atmosphericTemperature, null, null, null, blendingMode, presetColor, customColor);
            } else if (type == IsothermType.INSULATION) {
                // The insulation factor is optional and limited to 0..100 inclusive. Indoor and
                // outdoor temperatures are not checked here and may be null.
                if (insulationFactor != null) {
                    if (insulationFactor < 0) {
                        throw new IllegalStateException("Insulation factor can't be below 0.0");
                    }
                    if (insulationFactor > 100.0) {
                        throw new IllegalStateException("Insulation factor can't be above 100.0");
                    }
                }
                return new IsothermHolder(type, null, null, null, null, null, null, indoorAirTemperature, outdoorAirTemperature, insulationFactor, blendingMode, presetColor, customColor);
            } else {
                // Reached for any type not handled above, including a null type.
                throw new IllegalStateException("Unsupported isotherm type");
            }
        }
    }

    /**
     * Carrier from Builder.build to IsothermCollection.add. Fields the type does not use are null.
     * The constructor is private, so only code inside Isotherm can create one.
     */
    public static class IsothermHolder {
        public IsothermType type;
        public ThermalValue cutoff;
        public ThermalValue intervalLow;
        public ThermalValue intervalHigh;
        public Float airHumidity;
        public Float airHumidityAlarmLevel;
        public ThermalValue atmosphericTemperature;
        public ThermalValue indoorAirTemperature;
        public ThermalValue outdoorAirTemperature;
        public Float insulationFactor;
        public BlendingMode blendingMode;
        public PresetColor presetColor;
        public CustomColor customColor;

        private IsothermHolder(IsothermType type, ThermalValue cutoff, ThermalValue intervalLow, ThermalValue intervalHigh, Float airHumidity, Float airHumidityAlarmLevel,
                               ThermalValue atmosphericTemperature, ThermalValue indoorAirTemperature, ThermalValue outdoorAirTemperature, Float insulationFactor,
                               BlendingMode blendingMode, PresetColor presetColor, CustomColor customColor) {
            this.type = type;
            this.cutoff = cutoff;
            this.intervalLow = intervalLow;
            this.intervalHigh = intervalHigh;
            this.airHumidity = airHumidity;
            this.airHumidityAlarmLevel = airHumidityAlarmLevel;
            this.atmosphericTemperature = atmosphericTemperature;
            this.indoorAirTemperature = indoorAirTemperature;
            this.outdoorAirTemperature = outdoorAirTemperature;
            this.insulationFactor = insulationFactor;
            this.blendingMode = blendingMode;
            this.presetColor = presetColor;
            this.customColor = customColor;
        }
    }
}
