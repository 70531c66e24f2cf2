package app.welrera;

import com.drarivan.pipetracker.ui.welrera.ActivityCallback;

/**
 * Takes one pair from frameQueue per run. The thermal bitmap goes to bitmapData and the visual
 * bitmap to statusData.
 */
public class PollFramePairRunnable implements Runnable {

    public final ActivityCallback processor;

    public PollFramePairRunnable(ActivityCallback processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        FramePair pair = processor.activity.frameQueue.poll();
        processor.activity.connectionViewModel.bitmapData.setValue(pair.thermalBitmap);
        processor.activity.connectionViewModel.statusData.setValue(pair.visualBitmap);
    }
}
