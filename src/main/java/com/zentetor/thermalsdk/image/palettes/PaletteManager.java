/*
 * Hands out palettes obtained from native code; the default palette list is fetched once, and the
 * same read-only list is returned to every caller.
 */
package com.zentetor.thermalsdk.image.palettes;

import com.zentetor.thermalsdk.image.ThermalImage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Manages palettes.
 */
public class PaletteManager
{
    private PaletteManager()
    {
    }

    /**
     * get the palettes in the default palette package.
     *
     * @return the palettes.
     */
    public static List<Palette> getDefaultPalettes()
    {
        // Touching Holder here initializes it on first use, so the native fetch runs lazily and
        // only once.
        return Holder.DEFAULT_PALETTES_LIST_INSTANCE;
    }

    private static native Palette[] getDefaultPalettesNative();

    /**
     * Not implemented; always returns null.
     */
    public Palette getPalette(final ThermalImage thermalImage)
    {
        return null;
    }

    public native Palette open(String path);

    public static class Holder
    {
        /**
         * Read-only view over the native array: add, remove and set throw
         * UnsupportedOperationException.
         */
        private static final List<Palette> DEFAULT_PALETTES_LIST_INSTANCE = Collections.unmodifiableList(Arrays.asList(getDefaultPalettesNative()));

        private Holder()
        {
        }
    }
}
