package app.welrera;

import com.drarivan.pipetracker.ui.welrera.ActivityCallback;

/**
 * Takes one pair from frameQueue per run. The thermal bitmap goes to bitmapData and the visual
 * bitmap to visualBitmapData.
 */
public class PollFramePairRunnable implements Runnable {

    public final ActivityCallback callback;

    public PollFramePairRunnable(ActivityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        FramePair pair = callback.activity.frameQueue.poll();
        callback.activity.frameViewModel.bitmapData.setValue(pair.thermalBitmap);
        callback.activity.frameViewModel.visualBitmapData.setValue(pair.visualBitmap);
    }
}
