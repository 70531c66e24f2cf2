package com.zentetor.thermalsdk.image.fusion;

import com.zentetor.thermalsdk.image.ColorMode;
import com.zentetor.thermalsdk.image.JavaImageBuffer;
import com.zentetor.thermalsdk.image.Rectangle;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.ThermalImageFile;
import com.zentetor.thermalsdk.image.ThermalValue;

/**
 * Main class for working with the fusion feature.
 * <p>Fusion class contains concrete fusion modes and also allows to switch between them.</p>
 */
public class Fusion {

    /**
     * The image this object reads from. It is set only by the constructors, and both constructors
     * are private.
     */
    private ThermalImage mThermalImage;

    /**
     * Not meant to be created directly.
     */
    private Fusion(ThermalImage thermalImage){
        mThermalImage = thermalImage;
    }

    /**
     * Not meant to be created directly.
     */
    private Fusion(ThermalImageFile file){
        // Hands the file to the ThermalImage constructor, so a file is stored and used exactly
        // like any other thermal image.
        this((ThermalImage) file);
    }

    public native Blending getBlending();

    // ****** Fusion mode *******

    public native ThermalFusion getThermalFusion();

    public native VisualOnly getVisualOnly();

    public native Msx getMsx();

    public native FusionMode getCurrentFusionMode();

    public native void setFusionMode(FusionMode fusionMode);

    // ****** Alpha blending mode *******

    public native void setBlending(double alpha, ColorMode colorMode);


    // ****** Picture in picture mode *******

    public native PictureInPicture getPictureInPicture();

    /**
     * Convenience overload. The four ints go to Rectangle in the same order, and colorMode and
     * alpha are forwarded unchanged to the native overload.
     */
    public void setPictureInPicture(int xCoordinate, int yCoordinate, int width, int height, ColorMode colorMode, double alpha) {
        setPictureInPicture(new Rectangle(xCoordinate, yCoordinate, width, height), colorMode, alpha);
    }

    public native void setPictureInPicture(Rectangle rectangle, ColorMode colorMode, double alpha);


    // ***** Thermal fusion mode *******

    public native void setThermalFusion(ThermalValue lowThreshold, ThermalValue highThreshold);

    public native void setThermalFusionAbove(ThermalValue threshold);

    public native void setThermalFusionBelow(ThermalValue threshold);

    // ***** MSX mode *******
    public native void setMsx(double amount);

    // The single transformation accessors below are not implemented; use setTransformation/getTransformation.

    public void setRotation(float rotation) {
    }

    public float getRotation() {
        return 0.0f;
    }

    public void setScale(float scale) {
    }

    public float getScale() {
        return 0.0f;
    }

    public void getPanning(int xCoordinate, int yCoordinate) {
    }

    public void setPanning(int xCoordinate, int yCoordinate) {
    }

    public int getPanX() {
        return 0;
    }

    public void setPanX(int panX) {
    }

    public int getPanY() {
        return 0;
    }

    public void setPanY(int panY) {
    }

    /**
     * Set transformations like Scale, Rotation and Panning
     * @param transformation How the image should be transformed
     */
    public native void setTransformation(Transformation transformation);

    /**
     * Get transformations like Scale, Rotation and Panning
     * @return transformation parameters
     */
    public native Transformation getTransformation();

    private native JavaImageBuffer nativeGetPhoto();

    private native int nativeGetPhotoWidth();

    private native int nativeGetPhotoHeight();


    /**
     * Return the photo for this thermal image.
     */
    public JavaImageBuffer getPhoto() {
        // getPhoto and the two size getters are thin public wrappers over private natives and add
        // no checks or caching of their own.
        return nativeGetPhoto();
    }

    public int getPhotoWidth() {
        return nativeGetPhotoWidth();
    }

    public int getPhotoHeight() {
        return nativeGetPhotoHeight();
    }

}
