package app.tracker.core.ui.samples;

import android.view.View;

import com.zentetor.thermalsdk.image.ThermalImageFile;
import com.drarivan.pipetracker.ui.sampleimages.SampleImagesActivity;

/**
 * Runs on the UI thread after a sample image is shown: the view that waits hidden for a loaded image
 * comes in and the one shown until then goes.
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
        activity.hiddenView.setVisibility(View.VISIBLE);
        activity.visibleView.setVisibility(View.GONE);
    }
}
