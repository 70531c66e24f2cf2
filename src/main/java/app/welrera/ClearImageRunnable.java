/*
 * A Runnable that clears the activity's detection image by setting detectionViewModel.bitmapData
 * to null each time it runs.
 */
package app.welrera;

import com.drarivan.pipetracker.ui.welrera.WelreRaActivity;

public class ClearImageRunnable implements Runnable {

    public final WelreRaActivity activity;

    public ClearImageRunnable(WelreRaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.detectionViewModel.bitmapData.setValue(null);
    }
}
