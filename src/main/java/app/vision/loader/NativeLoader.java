package app.vision.loader;

import org.opencv.core.Core;

/**
 * Loads OpenCV's Java library once, before the first Mat is made. Safe to call from every
 * activity that uses OpenCV.
 */
public class NativeLoader {

    private static boolean loaded;

    public static synchronized void initialize() {
        if (!loaded) {
            System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
            loaded = true;
        }
    }
}
