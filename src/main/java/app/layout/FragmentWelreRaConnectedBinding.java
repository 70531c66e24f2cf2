/*
 * A plain holder for the views of the connected camera screen, filled once by the constructor and
 * then read by the fragment straight from its public final fields. The constructor's argument
 * order decides which view lands in which field, so callers must pass the views in the declared
 * order.
 */
package app.layout;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.ads.AdView;

/**
 * Holds the views of the connected camera layout that the fragment reads, stored as given without
 * null checks.
 */
public final class FragmentWelreRaConnectedBinding {

    public final AdView adView;

    public final ImageButton captureButton;

    /**
     * Receives the constructor's resultNok argument.
     */
    public final ImageView detectionResultNokImage;

    /**
     * Receives the constructor's resultOk argument, although the field name has no "Ok" in it.
     */
    public final ImageView detectionResultImage;

    public final ImageView motionPhotoThumb;

    public final ImageView overlayOnIr;

    public final ImageView overlayOnVisual;

    public final ImageView irImage;

    public final ImageView visualImage;

    public FragmentWelreRaConnectedBinding(FrameLayout rootLayout, AdView adView, ImageButton captureButton,
                                           CoordinatorLayout coordinatorLayout, ImageView resultNok,
                                           ImageView resultOk, ImageView motionPhotoThumb, ImageView overlayOnIr,
                                           ImageView overlayOnVisual, ImageView irImage, ImageView visualImage) {
        this.adView = adView;
        this.captureButton = captureButton;
        // resultNok and resultOk have the same type, so swapping them at the call site still
        // compiles but shows the wrong result image.
        this.detectionResultNokImage = resultNok;
        this.detectionResultImage = resultOk;
        this.motionPhotoThumb = motionPhotoThumb;
        this.overlayOnIr = overlayOnIr;
        this.overlayOnVisual = overlayOnVisual;
        this.irImage = irImage;
        this.visualImage = visualImage;
    }
}
