/*
 * Immutable pair of file references, one for the thermal image and one for the visual image.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.live.importing.FileReference;

import app.util.Helpers;

public class StoredImage {
    public final FileReference thermalImage;
    public final FileReference visualImage;

    private StoredImage(FileReference thermalImage, FileReference visualImage) {

        this.thermalImage = thermalImage;
        this.visualImage = visualImage;
    }

    @Override
    public String toString() {
        // Prints each reference through its own toString, wrapped in single quotes.
        return Helpers.newBuilder("StoredImage{")
        .append("thermalImage='").append(thermalImage).append('\'')
        .append(", visualImage='").append(visualImage).append('\'')
        .append('}').toString();
    }
}
