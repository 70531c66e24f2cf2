package app.welrera;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

/**
 * ImageObserver that calls fragment.visualImage.setImageBitmap(variableBitmap)
 */
public class ThumbnailImageObserver implements Observer<Bitmap> {

    public final WelreRaConnectedFragment fragment;

    @Override
    final public void onChanged(Bitmap variableBitmap) {
        ((ImageView) this.fragment.visualImage).setImageBitmap(variableBitmap);
    }

    public ThumbnailImageObserver(WelreRaConnectedFragment fragment) {
        this.fragment = fragment;
    }
}
