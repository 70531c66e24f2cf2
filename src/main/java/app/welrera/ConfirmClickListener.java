/*
 * Forwards a click on its view to the fragment's listener as a capture request, reading the
 * listener at click time so later attach or detach takes effect.
 */
package app.welrera;

import android.view.View;

/**
 * Generic element onClickListener that calls fragment.listener.captureImage()
 */
public class ConfirmClickListener implements View.OnClickListener {

    public final WelreRaConnectedFragment fragment;

    @Override
    public void onClick(View view) {
        WelreRaConnectedFragment.ConnectedFragmentListener fragmentListener = fragment.listener;
        // With no listener attached the click is dropped.
        if (fragmentListener != null) {
            fragmentListener.captureImage();
            return;
        }
    }

    public ConfirmClickListener(WelreRaConnectedFragment fragment) {
        this.fragment = fragment;
    }
}
