/*
 * Robolectric test of SampleImagesActivity. After the activity starts and the looper idles
 * briefly, the files folder holds ten samples, the first button steps forward and the second steps
 * back, and stepping back from 0 wraps to 9. shown reads the bitmap that the binding's image view
 * displays.
 */
package com.drarivan.pipetracker.ui.sampleimages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SampleImagesActivityTest {

    @Test
    public void nextAndPreviousStepThroughTheTenSamples() {
        SampleImagesActivity activity = Robolectric.buildActivity(SampleImagesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Ten entries in the files folder set the range that the index steps and wraps over, 0 to
        // 9.
        assertEquals(10, activity.getFilesDir().list().length);
        assertEquals(View.VISIBLE, activity.binding.firstImage.getVisibility());
        assertEquals(View.GONE, activity.binding.secondImage.getVisibility());
        Bitmap first = shown(activity);

        activity.binding.firstButton.performClick();
        assertEquals(1, activity.currentIndex);
        // sameAs compares pixels, so the first step must show a different picture and the step
        // back must show the identical one.
        assertFalse(first.sameAs(shown(activity)));
        activity.binding.secondButton.performClick();
        assertEquals(0, activity.currentIndex);
        assertTrue(first.sameAs(shown(activity)));
        activity.binding.secondButton.performClick();
        // Stepping back from index 0 wraps to the last sample, 10 - 1 = 9.
        assertEquals(9, activity.currentIndex);
    }

    private static Bitmap shown(SampleImagesActivity activity) {
        return ((BitmapDrawable) activity.binding.imageView.getDrawable()).getBitmap();
    }
}
