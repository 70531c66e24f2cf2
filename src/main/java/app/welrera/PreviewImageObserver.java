/*
 * Pushes every bitmap emitted by the observed LiveData into the fragment's IR image view; a null
 * bitmap clears it.
 */
package app.welrera;

import android.graphics.Bitmap;

import androidx.lifecycle.Observer;

public class PreviewImageObserver implements Observer<Bitmap> {

    public final WelreRaConnectedFragment fragment;

    @Override
    final public void onChanged(Bitmap bitmap) {
        this.fragment.irImage.setImageBitmap(bitmap);
    }

    public PreviewImageObserver(WelreRaConnectedFragment fragment) {
        this.fragment = fragment;
    }
}
