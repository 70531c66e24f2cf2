/*
 * Wraps a native colorizer built from a ThermalImage and keeps its handle as a long. Each public
 * getter and setter first checks that both the source image and the handle are still open, then
 * forwards to the matching native method. close and finalize both release the handle through one
 * helper that sets it to zero, so the release runs at most once and any later call fails the
 * guard.
 */
package com.zentetor.thermalsdk.image;

/**
 Implementation of the {@link Colorizer} interface allowing to retrieve a colorized image.
 */
public class ImageColorizer implements Colorizer {

    /**
     * Handle returned by initializeNativeColorizer; zero marks a released colorizer, and zero is
     * the value the guard tests.
     */
    private long mNativeColorizerPointer;
    /**
     * Kept so every call can refuse to run once the source image has been closed, since the native
     * colorizer was built from this image.
     */
    private ThermalImage mImage;

    public ImageColorizer(ThermalImage thermalImage) {
        mImage = thermalImage;
        mNativeColorizerPointer = initializeNativeColorizer(thermalImage);
    }

    /**
     * Every public accessor calls this first, so use after the source ThermalImage or this
     * colorizer is closed throws IllegalStateException instead of reaching native code.
     */
    private void assertValidNativeInstances(String nameOfCallingMethod) {
        // The image is checked first, so when both are closed the caller sees the ThermalImage
        // message.
        if (mImage.isClosed()) {
            throw new IllegalStateException("Invalid reference to native ThermalImage (has been closed) when calling " + nameOfCallingMethod);
        }
        if (mNativeColorizerPointer == 0) {
            throw new IllegalStateException("Invalid reference to native ImageColorizer (has been closed) when calling " + nameOfCallingMethod);
        }
    }

    @Override
    public void close() {
        destroyNativeColorizer();
    }

    private void destroyNativeColorizer() {
        // Skipping the native call when the handle is zero makes close idempotent: a second close,
        // or finalize after close, does no native work.
        if (mNativeColorizerPointer != 0) {
            closeColorizerNative();
        }
        mNativeColorizerPointer = 0;
    }

    @Override
    public void finalize() throws Throwable {
        try {
            destroyNativeColorizer();
        } finally {
            super.finalize();
        }
    }

    @Override
    public ImageBuffer getImage() {
        assertValidNativeInstances("ImageColorizer.getImage");
        // The native side returns a JavaImageBuffer, which is handed out through the ImageBuffer
        // interface.
        return getImageNative();
    }

    @Override
    public ImageBuffer getScaleImage() {
        assertValidNativeInstances("ImageColorizer.getScaleImage");
        return getScaleImageNative();
    }

    @Override
    public ThermalValue getScaleRangeMax() {
        assertValidNativeInstances("ImageColorizer.getScaleRangeMax");
        return getScaleRangeMaxNative();
    }

    @Override
    public ThermalValue getScaleRangeMin() {
        assertValidNativeInstances("ImageColorizer.getScaleRangeMin");
        return getScaleRangeMinNative();
    }

    @Override
    public boolean isAutoScale() {
        assertValidNativeInstances("ImageColorizer.isAutoScale");
        return isAutoScaleNative();
    }

    @Override
    public boolean isRenderScale() {
        assertValidNativeInstances("ImageColorizer.isRenderScale");
        return isRenderScaleNative();
    }

    @Override
    public void setAutoScale(boolean auto) {
        assertValidNativeInstances("ImageColorizer.setAutoScale");
        setAutoScaleNative(auto);
    }

    @Override
    public void setRenderScale(boolean render) {
        assertValidNativeInstances("ImageColorizer.setRenderScale");
        setRenderScaleNative(render);
    }

    @Override
    public void update() {
        assertValidNativeInstances("ImageColorizer.update");
        updateNative();
    }

    //
    // Native methods
    //

    private native void closeColorizerNative();

    private native JavaImageBuffer getImageNative();

    private native JavaImageBuffer getScaleImageNative();

    private native ThermalValue getScaleRangeMaxNative();

    private native ThermalValue getScaleRangeMinNative();

    private native long initializeNativeColorizer(ThermalImage thermalImage);

    private native boolean isAutoScaleNative();

    private native boolean isRenderScaleNative();

    private native void setAutoScaleNative(boolean auto);

    private native void setRenderScaleNative(boolean render);

    private native void updateNative();

}
