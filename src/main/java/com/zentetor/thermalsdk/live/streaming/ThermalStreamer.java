/*
 * Wraps a native thermal streamer, identified by the long handle that initNative returns, and
 * exposes it as a Renderer and a Colorizer. Every public method other than close and finalize
 * first checks both the handle and the associated stream, then forwards to the matching native
 * method. close and finalize both go through one destroy helper that zeroes the handle. That makes
 * a second close, or a later finalization, skip nativeClose. The auto-scale, render-scale and
 * scale-range methods are direct pass-throughs to the native side once the check succeeds.
 */
package com.zentetor.thermalsdk.live.streaming;

import com.zentetor.thermalsdk.image.Colorizer;
import com.zentetor.thermalsdk.image.ImageBuffer;
import com.zentetor.thermalsdk.image.JavaImageBuffer;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.ThermalValue;
import com.zentetor.thermalsdk.live.Camera.Consumer;

/**
 * A thermal image streamer
 */
public class ThermalStreamer extends Streamer implements Colorizer {

    /**
     * Native handle; 0 means it was never created or has already been closed, and
     * assertValidNativeInstances rejects it.
     */
    private long cppStreamerPtr;
    
    public ThermalStreamer(Stream stream) {
        super(stream);

        // super has already stored associatedStream by this point, and the same stream is handed
        // to the native side.
        cppStreamerPtr = initNative(stream);
    }

    /**
     * Throws IllegalStateException when the handle is 0 or the stream reports that it is invalid;
     * methodName only goes into the message. The handle is checked first, so a closed streamer
     * reports that problem even if the stream is also invalid.
     */
    private void assertValidNativeInstances(String methodName) {
        if(cppStreamerPtr == 0L) {
            throw new IllegalStateException("Invalid reference to native thermal streamer when calling " + methodName);
        }
        if(!associatedStream.isValid()) {
            throw new IllegalStateException("Invalid reference to associated stream when calling " + methodName);
        }
    }

    @Override
    public void update() {
        assertValidNativeInstances("ThermalStreamer.update()");
        nativeUpdate();
    }

    @Override
    public void close() {
        destroyNativeThermalStreamer();
    }

    private void destroyNativeThermalStreamer() {
        // nativeClose runs only while a handle exists; zeroing it afterwards makes repeated close
        // calls, and finalization after close, do nothing native.
        if(cppStreamerPtr != 0L) {
            nativeClose();
        }
        cppStreamerPtr = 0L;
    }

    @Override
    public void finalize() throws Throwable {
        // The finally block makes super.finalize run even if nativeClose throws.
        try {
            destroyNativeThermalStreamer();
        } finally {
            super.finalize();
        }
    }

    @Override
    public ImageBuffer getImage() {
        assertValidNativeInstances("ThermalStreamer.getImage()");
        // The native side builds a JavaImageBuffer, which is returned through the ImageBuffer
        // interface.
        return nativeGetImage();
    }

    /**
     * Perform an action using the thermal image without taking ownership of it
     * @param action action to perform upon the thermal image
     */
    public void withThermalImage(Consumer<ThermalImage> action) {
        assertValidNativeInstances("ThermalStreamer.withImage()");
        // The action is run through native code on the thermal image, which the caller does not
        // own.
        nativeWithThermalImage(action);
    }

    @Override
    public void setAutoScale(boolean doAutoScale) {
        assertValidNativeInstances("ThermalStreamer.setAutoScale");
        setAutoScaleNative(doAutoScale);
    }

    @Override
    public void setRenderScale(boolean renderScale) {
        assertValidNativeInstances("ThermalStreamer.setRenderScale");
        setRenderScaleNative(renderScale);
    }

    @Override
    public boolean isAutoScale() {
        assertValidNativeInstances("ThermalStreamer.isAutoScale");
        return isAutoScaleNative();
    }

    @Override
    public boolean isRenderScale() {
        assertValidNativeInstances("ThermalStreamer.isRenderScale");
        return isRenderScaleNative();
    }

    @Override
    public ImageBuffer getScaleImage() {
        assertValidNativeInstances("ThermalStreamer.getScaleImage");
        return getScaleImageNative();
    }

    @Override
    public ThermalValue getScaleRangeMax() {
        assertValidNativeInstances("ThermalStreamer.getScaleRangeMax");
        return getScaleRangeMaxNative();
    }

    @Override
    public ThermalValue getScaleRangeMin() {
        assertValidNativeInstances("ThermalStreamer.getScaleRangeMin");
        return getScaleRangeMinNative();
    }

    /**
     * Implemented natively; initNative returns the handle stored in cppStreamerPtr, and the others
     * act on the instance it belongs to.
     */
    private native long initNative(Stream stream);
    private native void nativeUpdate();
    private native JavaImageBuffer nativeGetImage();
    private native void nativeWithThermalImage(Consumer<ThermalImage> action);
    private native void nativeClose();

    private native void setAutoScaleNative(boolean doAutoScale);
    private native void setRenderScaleNative(boolean renderScale);
    private native boolean isAutoScaleNative();
    private native boolean isRenderScaleNative();
    private native JavaImageBuffer getScaleImageNative();
    private native ThermalValue getScaleRangeMaxNative();
    private native ThermalValue getScaleRangeMinNative();
    
}
