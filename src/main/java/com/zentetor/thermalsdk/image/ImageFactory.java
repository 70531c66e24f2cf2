package com.zentetor.thermalsdk.image;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Factory class responsible for creating Thermal Image instances.
 */
public class ImageFactory {
    private static final String TAG = ImageFactory.class.getSimpleName();

    private ImageFactory() {

    }

    /**
     * Creates {@link ImageBase} instance from the file by the provided path.
     *
     * @param filePath path to the file containing image to be created.
     *                 File must exist, should not be a directory.
     * @return {@link ImageBase} instance.
     */
    public static ImageBase createImage(String filePath) throws IOException {
        ThermalLog.entry(TAG, "createImage(): " + filePath);
        // A null path throws NullPointerException here rather than IOException.
        if (filePath.isEmpty()) {
            throw new IOException("Empty file path");
        }
        // A path ending in the separator names a directory, so it is rejected before the file
        // system is touched.
        if (filePath.endsWith(File.separator)) {
            throw new IOException("Incorrect path: " + filePath);
        }
        if (!new File(filePath).exists()) {
            throw new FileNotFoundException("File not found: " + filePath);
        }
        if (new File(filePath).isDirectory()) {
            throw new IOException("File path points to a directory: " + filePath);
        }
        // Existence and the directory case are checked first so each failure gets its own message;
        // only an existing non-directory reaches the content check.
        if (!ThermalImageFile.isThermalImage(filePath)) {
            throw new IOException("File with the provided path does not contain Thermal Image");
        }

        return new ThermalImageFile(filePath);
    }

    /**
     * Creates {@link ImageBase} instance from the InputStream provided.
     *
     * @param inputStream containing data to be interpreted as an image to be created.
     * @return {@link ImageBase} instance
     * @throws IOException when something goes wrong while reading data from the stream or if it's
     *                     impossible to interpret the data read.
     */
    public static ImageBase createImage(InputStream inputStream) throws IOException {
        // Reads the whole stream into memory and leaves it open; the caller owns closing it. An
        // empty stream becomes a zero-length array passed to the byte-array overload.
        ThermalLog.entry(TAG, "createImage(InputStream)");
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int length;
        // A read may return fewer than 1024 bytes, and only length bytes are copied; 2500 bytes
        // may arrive as 1024, 1024 and 452.
        while ((length = inputStream.read(buffer, 0, 1024)) != -1) {
            output.write(buffer, 0, length);
        }
        output.flush();
        return createImage(output.toByteArray());
    }

    /**
     * Creates {@link ImageBase} instance out of the data provided.
     *
     * @param data an image file in byte array format
     * @return {@link ImageBase} instance
     * @throws IOException when data provided can't be recognized as one of the supported formats
     */
    public static ImageBase createImage(byte[] data) throws IOException {
        ThermalLog.entry(TAG, new StringBuilder("createImage(byte[]): size=").append(data.length).toString());
        if (!ThermalImageFile.isThermalImage(data)) {
            throw new IOException("Provided data does not contain Thermal Image");
        }
        return new ThermalImageFile(data);
    }
}
