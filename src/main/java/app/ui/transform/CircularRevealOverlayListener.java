/*
 * Lends a drawable to a circular reveal widget for the span of one animation.
 */
package app.ui.transform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.transformation.FabTransformationBehavior;

/**
 * Shows the overlay drawable on the reveal view while the animation runs.
 */
public class CircularRevealOverlayListener extends AnimatorListenerAdapter {
    public final CircularRevealWidget revealView;
    /**
     * Held as given; the widget receives it again on each start.
     */
    public final Drawable overlayDrawable;

    public CircularRevealOverlayListener(FabTransformationBehavior behavior, CircularRevealWidget revealView, Drawable overlayDrawable) {
        this.revealView = revealView;
        this.overlayDrawable = overlayDrawable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clearing to null on end also covers a cancelled animation, since Animator calls
        // onAnimationEnd after onAnimationCancel.
        revealView.setCircularRevealOverlayDrawable(null);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Set at start, so the overlay shows from the first frame.
        revealView.setCircularRevealOverlayDrawable(overlayDrawable);
    }
}
