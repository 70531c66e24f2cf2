package app.tracker.core.ui.samples;

import com.zentetor.thermalsdk.image.ThermalImageFile;
import com.drarivan.pipetracker.ui.sampleimages.SampleImagesActivity;

/**
 * Runs on the UI thread after a sample image is shown. It does nothing yet.
 */
public class ImageLoadTask implements Runnable {

    public final SampleImagesActivity activity;
    public final ThermalImageFile thermalImageFile;

    public ImageLoadTask(SampleImagesActivity activity, ThermalImageFile thermalImageFile) {
        this.activity = activity;
        this.thermalImageFile = thermalImageFile;
    }

    @Override
    public void run() {
    }
}
