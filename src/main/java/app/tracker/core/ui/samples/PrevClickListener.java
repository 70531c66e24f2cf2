/*
 * Moves the activity's shared currentIndex back by one, then loads, shows and post-processes that
 * file in the same order as the next button.
 */
package app.tracker.core.ui.samples;

import android.view.View;

import com.drarivan.pipetracker.ui.sampleimages.SampleImagesActivity;

/**
 * Shows the previous sample image, before the first one the last.
 */
public class PrevClickListener implements View.OnClickListener {

    public final SampleImagesActivity activity;

    public PrevClickListener(SampleImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Java's % keeps the sign of the dividend, so the length is added before subtracting. With
        // 5 names and index 0, (0 + 5 - 1) % 5 = 4 instead of -1.
        activity.currentIndex = (activity.currentIndex + activity.imageFileNames.length - 1) % activity.imageFileNames.length;
        activity.currentImageFile = activity.loadImageFile(activity.imageFileNames[activity.currentIndex]);
        activity.showImageFile(activity.currentImageFile, activity.binding.imageView);
        SampleImagesActivity.runImageLoad(activity, activity.currentImageFile);
    }
}
