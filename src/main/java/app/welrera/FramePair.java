/*
 * Keeps one thermal bitmap and one visual bitmap together in final fields set once by the
 * constructor.
 */
package app.welrera;

import android.graphics.Bitmap;

public class FramePair {
    public final Bitmap thermalBitmap;

    public final Bitmap visualBitmap;

    public FramePair(Bitmap thermalBitmap, Bitmap visualBitmap){
        this.thermalBitmap = thermalBitmap;
        this.visualBitmap = visualBitmap;
    }
}
