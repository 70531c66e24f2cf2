package app.welrera;

import android.graphics.Bitmap;

import androidx.lifecycle.Observer;

/**
 * ImageObserver that calls fragment.irImage.setImageBitmap(variableBitmap)
 */
public class ThumbnailImageObserver implements Observer<Bitmap> {

    public final WelreRaConnectedFragment fragment;

    @Override
    final public void onChanged(Bitmap variableBitmap) {
        // Writes to the same irImage view as PreviewImageObserver, so whichever observer fires
        // last decides what is shown.
        this.fragment.irImage.setImageBitmap(variableBitmap);
    }

    public ThumbnailImageObserver(WelreRaConnectedFragment fragment) {
        this.fragment = fragment;
    }
}
