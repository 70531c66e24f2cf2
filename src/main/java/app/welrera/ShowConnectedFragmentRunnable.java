/*
 * When run, puts a fresh connected-state fragment into the activity's R.id.container, replacing
 * whatever fragment was there.
 */
package app.welrera;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarivan.pipetracker.R;
import com.drarivan.pipetracker.ui.welrera.WelreRaActivity;

public class ShowConnectedFragmentRunnable implements Runnable {

    public final WelreRaActivity activity;

    public ShowConnectedFragmentRunnable(WelreRaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Builds a new fragment on every run. Its tag equals WelreRaConnectedFragment's log TAG
        // string.
        WelreRaConnectedFragment newFragment = new WelreRaConnectedFragment();
        ft.replace(R.id.container, newFragment, "WELRERAConnectedFragment");
        // commitAllowingStateLoss lets the transaction go ahead even after the activity has saved
        // its state, where commit would throw; the swap may then be lost if that saved state is
        // restored.
        ft.commitAllowingStateLoss();
    }
}
