package app.welrera;

import c.n.b.c0;

import com.drarivan.pipetracker.R;
import com.drarivan.pipetracker.ui.welrera.WelreRaActivity;

public class ShowConnectedFragmentRunnable implements Runnable {

    public final WelreRaActivity activity;

    public ShowConnectedFragmentRunnable(WelreRaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        c0 fragmentManager = activity.C();
        c.n.b.a ft = new c.n.b.a(fragmentManager);
        // Builds a new fragment on every run. Its tag equals WelreRaConnectedFragment's log TAG
        // string.
        WelreRaConnectedFragment newFragment = new WelreRaConnectedFragment();
        ft.e(R.id.container, newFragment, "WELRERAConnectedFragment", 2);
        ft.k();
    }
}
