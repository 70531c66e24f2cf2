/*
 * Carries one frame to the detector: a flat array of pixel values plus its width and height.
 */
package app.detection;

public class FrameData {
    public final double[] pixels;
    public final int width, height;

    public FrameData(double[] pixels, int width, int height) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
    }
}
