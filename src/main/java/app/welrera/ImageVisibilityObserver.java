/*
 * Puts the same bitmap into both overlay views and swaps which of the visual image and the
 * motion-photo placeholder is shown: null shows the placeholder, any bitmap shows the visual
 * image.
 */
package app.welrera;

import android.graphics.Bitmap;
import android.view.View;

import androidx.lifecycle.Observer;

public class ImageVisibilityObserver implements Observer {

    public final WelreRaConnectedFragment fragment;

    @Override
    public void onChanged(Object value) {
        // A value that is not a Bitmap makes this cast throw ClassCastException.
        fragment.overlayOnIr.setImageBitmap((Bitmap)value);
        fragment.overlayOnVisual.setImageBitmap((Bitmap)value);
        if (value == null) {
            fragment.visualImage.setVisibility(View.GONE);
            fragment.motionPhotoThumb.setVisibility(View.VISIBLE);
        } else {
            fragment.visualImage.setVisibility(View.VISIBLE);
            fragment.motionPhotoThumb.setVisibility(View.GONE);
        }
    }

    public ImageVisibilityObserver(WelreRaConnectedFragment fragment) {
        this.fragment = fragment;
    }
}
