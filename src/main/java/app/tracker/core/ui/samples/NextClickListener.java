/*
 * Moves the activity's shared currentIndex forward and then loads, shows and post-processes that
 * file, each step reading what the step before it set.
 */
package app.tracker.core.ui.samples;

import android.view.View;

import com.drarivan.pipetracker.ui.sampleimages.SampleImagesActivity;

/**
 * Shows the next sample image, after the last one the first.
 */
public class NextClickListener implements View.OnClickListener {

    public final SampleImagesActivity activity;

    public NextClickListener(SampleImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // With 5 names and index 4, (4 + 1) % 5 = 0, so the last image wraps to the first. An
        // empty name array throws ArithmeticException here.
        activity.currentIndex = (activity.currentIndex + 1) % activity.imageFileNames.length;
        activity.currentImageFile = activity.loadImageFile(activity.imageFileNames[activity.currentIndex]);
        activity.showImageFile(activity.currentImageFile, activity.binding.imageView);
        SampleImagesActivity.runImageLoad(activity, activity.currentImageFile);
    }
}
