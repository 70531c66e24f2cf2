// Stand-in for the SDK's closed native core (atlas_native): an open thermal image, its frame and the settings that
// the SDK's image and fusion objects change (fusion mode, blending, temperature unit).
package atlasnative;

public final class ImageState {
    public final ThermalFrame frame;
    /** A FusionMode name; modes this stand-in doesn't draw are shown as THERMAL_ONLY. */
    public volatile String fusionMode = "THERMAL_ONLY";
    public volatile double blendingAlpha = 0.5;
    public volatile boolean blackAndWhite;
    /** A TemperatureUnit name. */
    public volatile String temperatureUnit = "KELVIN";

    public ImageState(ThermalFrame frame) {
        this.frame = frame;
    }

    /** The image in the current fusion mode, RGBA bytes of the thermal frame's size. */
    public byte[] render() {
        switch (fusionMode) {
            case "VISUAL_ONLY":
                return ThermalFrame.rgba(frame.visualRgb(false));
            case "BLENDING":
                return ThermalFrame.rgba(frame.blendedRgb(blendingAlpha, blackAndWhite));
            default:
                return ThermalFrame.rgba(frame.thermalRgb());
        }
    }

    public String description() {
        return String.format(java.util.Locale.ROOT, "%dx%d thermal frame, %.1f to %.1f K, %dx%d photo",
                frame.width, frame.height, frame.minKelvin(), frame.maxKelvin(), frame.photoWidth, frame.photoHeight);
    }
}
