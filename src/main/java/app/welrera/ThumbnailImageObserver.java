/*
 * Mirrors each emitted bitmap into the fragment's visual image view; unlike
 * ImageVisibilityObserver, it never changes any view's visibility.
 */
package app.welrera;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

/**
 * ImageObserver that calls fragment.visualImage.setImageBitmap(bitmap)
 */
public class ThumbnailImageObserver implements Observer<Bitmap> {

    public final WelreRaConnectedFragment fragment;

    @Override
    final public void onChanged(Bitmap bitmap) {
        ((ImageView) this.fragment.visualImage).setImageBitmap(bitmap);
    }

    public ThumbnailImageObserver(WelreRaConnectedFragment fragment) {
        this.fragment = fragment;
    }
}
