package com.zentetor.thermalsdk.image;

import java.io.IOException;

/**
 * A thermal image opened from a file or from a file's bytes.
 */
public class ThermalImageFile extends ThermalImage
{
    /**
     * Opens the file; check it first with {@link #isThermalImage(String)}.
     *
     * @param fileName The path of a thermal image file.
     */
    public ThermalImageFile(final String fileName)
    {
        setNativeObject(openNative(fileName), true);
    }

    /**
     * @param data The bytes of a thermal image file.
     * @throws IOException if the data is no thermal image.
     */
    public ThermalImageFile(final byte[] data) throws IOException
    {
        setNativeObject(openDataNative(data), true);
    }

    /**
     * @return true if the file holds a thermal image.
     */
    public static boolean isThermalImage(final String fileName)
    {
        return isThermalImageNative(fileName);
    }

    /**
     * @return true if the bytes are a thermal image file.
     */
    public static boolean isThermalImage(final byte[] data)
    {
        return isThermalImageDataNative(data);
    }

    private static native long openNative(final String fileName);

    private static native long openDataNative(final byte[] data) throws IOException;

    private static native boolean isThermalImageNative(final String fileName);

    private static native boolean isThermalImageDataNative(final byte[] data);
}
