/*
 * Holds a bitmap fixed at construction together with the activity whose view model receives it, so
 * the delivery can be run later as a Runnable.
 */
package app.welrera;

import android.graphics.Bitmap;

import com.drarivan.pipetracker.ui.welrera.WelreRaActivity;

/**
 * Delivers one bitmap to activity.detectionViewModel.bitmapData each time it runs.
 */
public class ShowBitmapRunnable implements Runnable {

    public final WelreRaActivity activity;
    /**
     * This may be null; run then sets bitmapData to null, just as ClearImageRunnable does.
     */
    public final Bitmap bitmap;

    public ShowBitmapRunnable(WelreRaActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        activity.detectionViewModel.bitmapData.setValue(bitmap);
    }
}
