/*
 * Wraps a native visual streamer with the same lifecycle as ThermalStreamer, but it renders only:
 * update and getImage check the handle and the stream, then forward to native code. close and
 * finalize share a destroy helper that zeroes the handle, so nativeClose runs at most once per
 * handle.
 */
package com.zentetor.thermalsdk.live.streaming;

import com.zentetor.thermalsdk.image.ImageBuffer;
import com.zentetor.thermalsdk.image.JavaImageBuffer;

/**
 * A visual image streamer 
 */
public class VisualStreamer extends Streamer {

    private long cppStreamerPtr;

    public VisualStreamer(Stream stream) {
        super(stream);
        cppStreamerPtr = initNative(stream);
    }
    
    /**
     * Throws IllegalStateException if the handle is 0 (closed or never created) or if the
     * associated stream is no longer valid.
     */
    private void assertValidNativeInstances(String methodName) {
        if(cppStreamerPtr == 0L) {
            throw new IllegalStateException("Invalid reference to native VisualStreamer when calling " + methodName);
        }
        if(!associatedStream.isValid()) {
            throw new IllegalStateException("Invalid reference to associated stream when calling " + methodName);
        }
    }

    @Override
    public void update() {
        assertValidNativeInstances("VisualStreamer.update()");
        nativeUpdate();
    }

    @Override
    public void close() {
       destroyNativeVisualStreamer();
    }

    private void destroyNativeVisualStreamer() {
        // Guarded by the handle so that close followed by finalize does not call nativeClose
        // twice.
        if(cppStreamerPtr != 0L) {
            nativeClose();
        }
        cppStreamerPtr = 0L;
    }

    @Override
    public void finalize() throws Throwable {
        // super.finalize still runs if the native close throws.
        try {
            destroyNativeVisualStreamer();
        } finally {
            super.finalize();
        }
    }

    @Override
    public ImageBuffer getImage() {
        assertValidNativeInstances("VisualStreamer.getImage()");
        return nativeGetImage();
    }
    
    /**
     * initNative's result becomes cppStreamerPtr; the other natives operate on that instance.
     */
    private native long initNative(Stream stream);
    private native void nativeUpdate();
    private native JavaImageBuffer nativeGetImage();
    private native void nativeClose();
}
