/*
 * Base for stream renderers; each one holds the Stream it was constructed with.
 */
package com.zentetor.thermalsdk.live.streaming;

import com.zentetor.thermalsdk.image.Renderer;

/**
 * Abstract streamer interface
 */
public abstract class Streamer implements Renderer {

    public Stream associatedStream; 

    public Streamer(Stream stream) {
        associatedStream = stream;
    }
}
