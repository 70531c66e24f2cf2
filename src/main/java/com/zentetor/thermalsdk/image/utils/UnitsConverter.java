/*
 * Converts measurement values between display units and an SI base, and scales values by metric
 * prefixes. Each nested enum pairs a constant with its unit symbol. Constants declared without a
 * body pass values through unchanged via the enum-level getSiValue and getValue. Constants with a
 * body override both with a factor or an offset. getUnitByName finds a constant by symbol through
 * the shared case-insensitive compareUnits, and the static getSiValue applies a prefix multiplier
 * independently of the enums.
 */
package com.zentetor.thermalsdk.image.utils;

public class UnitsConverter
{
    /**
     * Common interface for all Units.
     */
    public interface UnitInterface
    {
        /**
         * Returns the symbol given to the constant's constructor, the same string getUnitByName
         * matches against.
         */
        String getUnit();

        /**
         * Converts a value in this unit to the enum's base unit; for every constant shown,
         * getValue undoes it, up to floating-point rounding.
         */
        double getSiValue(double aValue);

        double getValue(double aSiValue);

        /**
         * Implementations ignore the receiver and search all constants of their own enum, so any
         * constant can serve for the lookup; no match, including a null name, gives null.
         */
        UnitInterface getUnitByName(final String aUnitName);

        /**
         * Satisfied by Enum.ordinal, so the implementing enums need no code for it.
         */
        int ordinal();
    }

    public enum DistanceUnit implements UnitInterface
    {
        METERS("m"),
        FEET("ft")
                {
                    @Override
                    public double getSiValue(final double aValue)
                    {
                        // Feet to metres: 10 ft / 3.28084 gives about 3.048 m.
                        return aValue / 3.28084;
                    }

                    @Override
                    public double getValue(final double aSiValue)
                    {
                        return aSiValue * 3.28084;
                    }
                };

        /**
         * Unit symbol; it is matched case-insensitively, so FT finds FEET.
         */
        private final String mUnit;

        DistanceUnit(final String aUnit)
        {
            this.mUnit = aUnit;
        }

        @Override
        public String getUnit()
        {
            return this.mUnit;
        }

        /**
         * Identity conversion used by METERS, the base unit; FEET supplies its own body.
         */
        @Override
        public double getSiValue(final double aValue)
        {
            return aValue;
        }

        @Override
        public double getValue(final double aSiValue)
        {
            return aSiValue;
        }

        @Override
        public UnitInterface getUnitByName(final String aUnitName)
        {
            for (DistanceUnit unit : DistanceUnit.values()) {
                if (compareUnits(unit.mUnit, aUnitName)) {
                    return unit;
                }
            }
            // Reached when no symbol matches, for example for yd or null.
            return null;
        }
    }

    public enum MassUnit implements UnitInterface
    {
        KILOGRAMS("kg"),
        POUNDS("lbs")
                {
                    @Override
                    public double getSiValue(final double aValue)
                    {
                        // Pounds to kilograms: 2.20462 lbs / 2.20462 gives 1 kg.
                        return aValue / 2.20462;
                    }

                    @Override
                    public double getValue(final double aSiValue)
                    {
                        return aSiValue * 2.20462;
                    }
                };

        private final String mUnit;

        MassUnit(final String aUnit)
        {
            this.mUnit = aUnit;
        }

        @Override
        public String getUnit()
        {
            return mUnit;
        }

        @Override
        public double getSiValue(final double aValue)
        {
            // Identity for KILOGRAMS; only POUNDS overrides it.
            return aValue;
        }

        @Override
        public double getValue(final double aSiValue)
        {
            return aSiValue;
        }

        @Override
        public UnitInterface getUnitByName(final String aUnitName)
        {
            for (MassUnit unit : MassUnit.values()) {
                if (compareUnits(unit.mUnit, aUnitName)) {
                    return unit;
                }
            }
            return null;
        }
    }

    public enum PressureUnit implements UnitInterface
    {
        PASCAL("Pa"),
        BAR("Bar")
                {
                    @Override
                    public double getSiValue(final double aValue)
                    {
                        // Dividing by 1.0E-5 multiplies by 100000, so 2 Bar becomes 200000 Pa;
                        // getValue reverses this.
                        return aValue / 1.0E-5;
                    }

                    @Override
                    public double getValue(final double aSiValue)
                    {
                        return aSiValue * 1.0E-5;
                    }
                };

        private final String mUnit;

        PressureUnit(final String aUnit)
        {
            this.mUnit = aUnit;
        }

        @Override
        public String getUnit()
        {
            return mUnit;
        }

        @Override
        public double getSiValue(final double aValue)
        {
            return aValue;
        }

        @Override
        public double getValue(final double aSiValue)
        {
            return aSiValue;
        }

        @Override
        public UnitInterface getUnitByName(final String aUnitName)
        {
            // BAR is stored as Bar, but compareUnits ignores case, so bar or BAR also finds it.
            for (PressureUnit unit : PressureUnit.values()) {
                if (compareUnits(unit.mUnit, aUnitName)) {
                    return unit;
                }
            }
            return null;
        }
    }

    public enum HumidityUnit implements UnitInterface
    {
        /**
         * Both humidity constants override the conversions, so the enum-level identity methods
         * below apply to neither; the base is a mass ratio, with 2 g/kg giving 0.002.
         */
        GRAMS_PER_KILOGRAM("g/kg")
                {
                    @Override
                    public double getSiValue(final double aValue)
                    {
                        return aValue / 1000;
                    }

                    @Override
                    public double getValue(final double aSiValue)
                    {
                        return aSiValue * 1000;
                    }
                },
        GRAINS_PER_POUND("GPP")
                {
                    @Override
                    public double getSiValue(final double aValue)
                    {
                        // A pound holds 7000 grains, so 14 GPP / 7000 gives the same 0.002 ratio
                        // as 2 g/kg.
                        return aValue / 7000;

                    }

                    @Override
                    public double getValue(final double aSiValue)
                    {
                        return aSiValue * 7000;
                    }
                };

        private final String mUnit;

        HumidityUnit(final String aUnit)
        {
            this.mUnit = aUnit;
        }

        @Override
        public String getUnit()
        {
            return mUnit;
        }

        @Override
        public double getSiValue(final double aValue)
        {
            return aValue;
        }

        @Override
        public double getValue(final double aSiValue)
        {
            return aSiValue;
        }

        @Override
        public UnitInterface getUnitByName(final String aUnitName)
        {
            for (HumidityUnit unit : HumidityUnit.values()) {
                if (compareUnits(unit.mUnit, aUnitName)) {
                    return unit;
                }
            }
            return null;
        }
    }

    /**
     * This is a separate type from com.zentetor.thermalsdk.image.TemperatureUnit.
     */
    public enum TemperatureUnit implements UnitInterface
    {
        KELVIN("K"),
        CELSIUS("C")
                {
                    @Override
                    public double getSiValue(final double aValue)
                    {
                        // Kelvin is the base: 20 C + 273.15 gives 293.15 K.
                        return aValue + 273.15;
                    }

                    @Override
                    public double getValue(final double aSiValue)
                    {
                        return aSiValue - 273.15;
                    }
                },
        FAHRENHEIGHT("F")
                {
                    @Override
                    public double getSiValue(final double aValue)
                    {
                        // Fahrenheit to kelvin: 212 F gives (180 * 5 / 9) + 273.15 = 373.15 K.
                        return ((aValue - 32) * 5 / 9) + 273.15;
                    }

                    @Override
                    public double getValue(final double aSiValue)
                    {
                        // Inverse of the above: 373.15 * 9 / 5 = 671.67, minus 459.67 gives 212 F.
                        return aSiValue * 9 / 5 - 459.67;
                    }
                };
        private final String mUnit;

        TemperatureUnit(final String aUnit)
        {
            this.mUnit = aUnit;
        }


        @Override
        public String getUnit()
        {

            return mUnit;
        }

        @Override
        public double getSiValue(final double aValue)
        {
            // Identity for KELVIN only; CELSIUS and FAHRENHEIGHT override it.
            return aValue;
        }

        @Override
        public double getValue(final double aSiValue)
        {
            return aSiValue;
        }

        @Override
        public UnitInterface getUnitByName(final String aUnitName)
        {
            for (TemperatureUnit unit : TemperatureUnit.values()) {
                if (compareUnits(unit.mUnit, aUnitName)) {
                    return unit;
                }
            }
            return null;
        }
    }

    private static boolean compareUnits(final String aExpected, final String aActual)
    {
        // A null expected symbol gives false instead of throwing, and equalsIgnoreCase returns
        // false for a null actual name, so lookups never throw on null.
        return aExpected != null && aExpected.equalsIgnoreCase(aActual);
    }

    /**
     * Only the first character of aPrefix is tested, case-sensitively, in the order below, so M is
     * mega but m is milli; an empty or unknown prefix leaves the value unchanged, and a null
     * prefix throws NullPointerException.
     */
    public static double getSiValue(final double aValue, final String aPrefix)
    {
        double result = aValue;
        if (aPrefix.startsWith("T"))
        {
            result *= 1.0E12;
        }
        else if (aPrefix.startsWith("G"))
        {
            result *= 1.0E9;
        }
        else if (aPrefix.startsWith("M"))
        {
            result *= 1.0E6;
        }
        else if (aPrefix.startsWith("k"))
        {
            // Example: 2.5 with prefix kPa gives 2500.
            result *= 1.0E3;
        }
        else if (aPrefix.startsWith("p"))
        {
            result /= 1.0E12;
        }
        else if (aPrefix.startsWith("n"))
        {
            result /= 1.0E9;
        }
        else if (aPrefix.startsWith("\u00b5"))
        {
            // The micro sign U+00B5 selects micro: 5 with µm gives 5.0E-6.
            result /= 1.0E6;
        }
        else if (aPrefix.startsWith("m"))
        {
            // Checked last, after all other prefixes; for example, 1 with mbar gives 0.001.
            result /= 1.0E3;
        }

        return result;
    }
}
