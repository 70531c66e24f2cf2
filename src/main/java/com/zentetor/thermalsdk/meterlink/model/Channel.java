package com.zentetor.thermalsdk.meterlink.model;

import com.zentetor.thermalsdk.image.TemperatureUnit;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Sensor data of a single meter channel.
 * This class only holds the data; unit conversion and formatting are done in the native library,
 * which also sets most of the data within.
 */
public class Channel {

    private static final String TAG = Channel.class.getSimpleName();

    /**
     * The public fields are written by native code through SensorPoll, so a Channel created there
     * has null enums and strings until the matching setters have run.
     */
    public SensorQuantity quantity;                 // measured quantity
    public SensorAuxInfo auxInfo;                   // aux type, if any
    public SensorMeasureInfo measure;               // kind of measurement
    @Deprecated
    public double rawValue;                         // measured value
    public Date timestamp;                          // value timestamp
    public int precision;                           // display precision
    public boolean isDifference;                    // true if the measurement value is a difference
    public boolean isValueValid;                    // true if the measurement value is valid
    public boolean isActive;                        // true if the channel is active
    public String rawQuantity;                      // name of the measured quantity
    @Deprecated
    public String rawUnit;                          // unit of the value, like "°F", "Pa" etc.
    public Integer index;                           // generic index
    public Integer unitPrefix;                      // unit prefix used when displaying values

    /**
     * Formats the value and unit using the default locale, in Kelvin for temperatures.
     */
    public String getFormatted() {
        return getFormatted(Locale.getDefault());
    }

    /**
     * Kelvin unit, taken from the text after the single space in getFormatted(); falls back to
     * rawUnit when the text cannot be split.
     */
    public String getUnit() {
        return getUnit(TemperatureUnit.KELVIN);
    }

    /**
     * Kelvin value, parsed from getFormatted(); falls back to rawValue when parsing fails.
     */
    public double getValue() {
        return getValue(TemperatureUnit.KELVIN);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Channel channel = (Channel) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // doubleToLongBits in hashCode.
        if (Double.compare(channel.rawValue, rawValue) != 0) return false;
        if (!Objects.equals(timestamp, channel.timestamp)) return false;
        if (precision != channel.precision) return false;
        if (isDifference != channel.isDifference) return false;
        if (isValueValid != channel.isValueValid) return false;
        if (isActive != channel.isActive) return false;
        if (quantity != channel.quantity) return false;
        if (auxInfo != channel.auxInfo) return false;
        if (measure != channel.measure) return false;
        if (!Objects.equals(rawQuantity, channel.rawQuantity)) return false;
        if (!Objects.equals(rawUnit, channel.rawUnit)) return false;
        if (!Objects.equals(index, channel.index)) return false;
        return Objects.equals(unitPrefix, channel.unitPrefix);
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (quantity != null ? quantity.hashCode() : 0);
        result = 31 * result + (auxInfo != null ? auxInfo.hashCode() : 0);
        result = 31 * result + (measure != null ? measure.hashCode() : 0);
        long temp;
        temp = Double.doubleToLongBits(rawValue);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + (precision ^ (precision >>> 32));
        result = 31 * result + (isDifference ? 1 : 0);
        result = 31 * result + (isValueValid ? 1 : 0);
        result = 31 * result + (isActive ? 1 : 0);
        result = 31 * result + (rawQuantity != null ? rawQuantity.hashCode() : 0);
        result = 31 * result + (rawUnit != null ? rawUnit.hashCode() : 0);
        result = 31 * result + (index != null ? index.hashCode() : 0);
        result = 31 * result + (unitPrefix != null ? unitPrefix.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Channel{" +
                "quantity=" + quantity +
                ", auxInfo=" + auxInfo +
                ", measure=" + measure +
                ", value=" + rawValue +
                ", timestamp=" + timestamp +
                ", precision=" + precision +
                ", isDifference=" + isDifference +
                ", isValueValid=" + isValueValid +
                ", isActive=" + isActive +
                ", rawQuantity='" + rawQuantity + '\'' +
                ", rawUnit='" + rawUnit + '\'' +
                ", index='" + index + '\'' +
                ", unitPrefix='" + unitPrefix + '\'' +
                '}';
    }

    /**
     * Enums cross into native code as ordinals, so reordering the constants of TemperatureUnit,
     * SensorQuantity, SensorAuxInfo or SensorMeasureInfo changes what the native side receives.
     */
    private static native String getFormattedNative(char decimalSeparator,
                                                    int unitOrdinal,
                                                    int quantityOrdinal,
                                                    int auxInfoOrdinal,
                                                    int measureOrdinal,
                                                    double rawValue,
                                                    Date timestamp,
                                                    int precision,
                                                    boolean isDifference,
                                                    boolean isValueValid,
                                                    boolean isActive,
                                                    String rawQuantity,
                                                    String rawUnit,
                                                    Integer index,
                                                    Integer unitPrefix);

    /**
     * The formatted value and unit is what should be used when displaying the value in the UI,
     * e.g. "142 °F".
     * <p>
     * This method delegates the work of value conversion
     * and formatting to native code, so it shouldn't
     * be called directly from the UI/main thread.
     * <p>
     * The return value is in the format {@code "value unit"}.
     * The decimal separator is decided by {@code locale}. SDK clients shouldn't
     * try to get the value and/or unit by parsing this string,
     * but rather prefer keeping it for display purposes only,
     * or use the convenience methods {@link #getValue()} and {@link #getUnit()}.
     *
     * @param locale The locale for formatting (the decimal separator will differ).
     * @return The formatted value with unit of measurement.
     */
    public String getFormatted(Locale locale) {
        return getFormatted(locale, TemperatureUnit.KELVIN);
    }

    /**
     * Expects exactly "value unit" with one space. Any other shape is logged and returns rawUnit,
     * which has not been converted to temperatureUnit.
     */
    public String getUnit(TemperatureUnit temperatureUnit) {
        String formatted = getFormatted(temperatureUnit);
        String[] split = formatted.split(" ");
        if (split.length != 2) {
            ThermalLog.e(TAG, "getValue(): returning rawUnit, because can't split input: " + formatted);
            return rawUnit;
        }
        return split[1];
    }

    /**
     * Same split as getUnit. On a split or parse failure it returns rawValue as stored, without
     * conversion to temperatureUnit.
     */
    public double getValue(TemperatureUnit temperatureUnit) {
        String formatted = getFormatted(temperatureUnit);
        String[] split = formatted.split(" ");
        if (split.length != 2) {
            ThermalLog.e(TAG, "getValue(): returning rawValue, because can't split input: " + formatted);
            return rawValue;
        }
        String value = split[0];
        try {
            // The locale may have put a comma in the string, and parseDouble accepts only '.'. For
            // example "21,5" becomes 21.5.
            return Double.parseDouble(value.replace(',', '.'));
        } catch (NumberFormatException e) {
            ThermalLog.e(TAG, "getValue(): NumberFormatException parsing value: " + value);
            return rawValue;
        }
    }

    /**
     * Alternative to {@link #getFormatted(Locale)} accepting a {@link TemperatureUnit} instead of a {@link Locale},
     * using the default locale.
     */
    public String getFormatted(TemperatureUnit temperatureUnit) {
        return getFormatted(Locale.getDefault(), temperatureUnit);
    }

    /**
     * Formats the value and unit with the given locale, converting temperatures to {@code temperatureUnit}.
     */
    public String getFormatted(Locale locale, TemperatureUnit temperatureUnit) {
        // Only the locale's decimal separator reaches native code. quantity, auxInfo, measure and
        // temperatureUnit must all be non-null, because calling ordinal() on null throws
        // NullPointerException.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        return getFormattedNative(symbols.getDecimalSeparator(),
                temperatureUnit.ordinal(),
                quantity.ordinal(),
                auxInfo.ordinal(),
                measure.ordinal(),
                rawValue,
                timestamp,
                precision,
                isDifference,
                isValueValid,
                isActive,
                rawQuantity,
                rawUnit,
                index,
                unitPrefix);
    }
}
