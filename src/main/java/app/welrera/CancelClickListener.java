package app.welrera;

import android.view.View;

/**
 * Asks the fragment's listener to open the last capture. Clicks do nothing while no listener is attached.
 */
public class CancelClickListener implements View.OnClickListener {

    public final WelreRaConnectedFragment fragment;

    @Override
    public void onClick(View view) {
        WelreRaConnectedFragment.ConnectedFragmentListener fragmentListener = fragment.listener;
        if (fragmentListener != null) {
            fragmentListener.onThumbnailClicked();
            return;
        }

    }

    public CancelClickListener(WelreRaConnectedFragment fragment) {
        this.fragment = fragment;
    }
}
