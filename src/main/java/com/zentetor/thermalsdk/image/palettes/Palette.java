package com.zentetor.thermalsdk.image.palettes;

import com.zentetor.thermalsdk.live.importing.FileReference;

/**
 * A type of palette, and wether or not the palette is inverted.
 */
public final class Palette
{
    /**
     * Name identifier.
     */
    public final String name;

    /**
     * The palette is inverted if true, otherwise not.
     */
    public final boolean inverted;

    /**
     * This is carried into inverted copies. toString leaves it out, so two palettes that print the
     * same can differ here.
     */
    private final FileReference fileReference;

    /**
     * Palettes made this way have a null file reference.
     */
    private Palette(final String name, final boolean inverted)
    {
        this(name, inverted, null);
    }

    private Palette(final String name, final boolean inverted, FileReference fileReference)
    {
        this.name = name;
        this.inverted = inverted;
        this.fileReference = fileReference;
    }

    /**
     * Create a palette by inverting this one.
     *
     * @return the inverted palette.
     */
    public Palette getInverted()
    {
        // Returns a new instance and leaves this one unchanged. Inverting twice gives back the
        // original flag.
        return new Palette(name, !inverted, fileReference);
    }

    @Override
    public String toString()
    {
        return "Palette{" +
                "name='" + name + '\'' +
                ", inverted=" + inverted +
                '}';
    }
}
