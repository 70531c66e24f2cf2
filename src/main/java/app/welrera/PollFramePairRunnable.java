package app.welrera;

import com.drarivan.pipetracker.ui.welrera.WelreRaActivity;

/**
 * Takes one pair from frameQueue per run. The thermal bitmap goes to bitmapData and the visual
 * bitmap to statusData.
 */
public class PollFramePairRunnable implements Runnable {

    public final WelreRaActivity.ActivityCallback processor;

    public PollFramePairRunnable(WelreRaActivity.ActivityCallback processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        FramePair pair = processor.activity.frameQueue.poll();
        processor.activity.discoveryViewModel.bitmapData.h(pair.thermalBitmap);
        processor.activity.discoveryViewModel.statusData.h(pair.visualBitmap);
    }
}
