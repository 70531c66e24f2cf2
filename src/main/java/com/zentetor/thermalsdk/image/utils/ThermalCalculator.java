/*
 * Groups emissivity and signal conversions keyed by the image package's TemperatureUnit; each
 * method returns 0 whatever its arguments.
 */
package com.zentetor.thermalsdk.image.utils;

import com.zentetor.thermalsdk.image.TemperatureUnit;

public class ThermalCalculator
{
    public static double getValueFromEmissivity(TemperatureUnit aUnit, double aPixelEmissivity, double aRealValue)
    {

        return 0;
    }

    public static double getValueFromSignal(int signal)
    {
        return 0;
    }

    public static double getEmissivityFromValue(TemperatureUnit aUnit, double aValue, double aRealValue)
    {
        return 0;
    }

    /**
     * Unlike the three static methods, this one needs a ThermalCalculator instance.
     */
    public double calculateEmissivity(TemperatureUnit unit, double aValue, double aReflectedValue, double aAtmosphericValue, final double aDistance)
    {
        return 0;
    }
}
