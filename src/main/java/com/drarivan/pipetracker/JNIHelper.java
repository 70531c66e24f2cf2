/*
 * Declares a native pipe-detection call implemented in native-lib, which the static block loads on
 * class initialization.
 */
package com.drarivan.pipetracker;

import java.util.List;

public class JNIHelper {

    public static native boolean detectPipe(double[] thermalPixels, int thermalPixelHeight, int thermalPixelWidth, int colorPixels, int colorPixelHeight,long vectorAddress, List<Node> linesToDraw);


    static {
        System.loadLibrary("native-lib");
    }
}
