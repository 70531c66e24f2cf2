package app.ui.transform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.transformation.FabTransformationBehavior;

public class CircularRevealResetListener extends AnimatorListenerAdapter {
    public final d.e.b.b.h.c_2 revealView;

    public CircularRevealResetListener(FabTransformationBehavior behavior, d.e.b.b.h.c_2 revealView) {
        this.revealView = revealView;
    }

    /**
     * Field c is set to Float.MAX_VALUE only after the animation ends, and the changed info is
     * written back through setRevealInfo.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        d.e.b.b.h.c_2.e_2 revealInfo = revealView.getRevealInfo();
        revealInfo.c = Float.MAX_VALUE;
        revealView.setRevealInfo(revealInfo);
    }
}
