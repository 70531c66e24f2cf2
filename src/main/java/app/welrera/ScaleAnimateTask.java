/*
 * Flashes the capture button after a save by squashing it vertically to zero over 250 ms, then
 * restoring full height over another 250 ms.
 */
package app.welrera;

import android.util.Log;

public class ScaleAnimateTask implements Runnable {

    public final WelreRaConnectedFragment fragment;

    @Override
    public void run() {
        String TAG = "WELRERAConnectedFragment";
        Log.w(TAG, "will animate");
        // withEndAction chains the restore so it starts only after the squash finishes.
        fragment.captureButton.animate().setDuration(250L).scaleY(0.0F).withEndAction(new Runnable() {
            @Override
            public void run() {
                fragment.captureButton.animate().setDuration(250L).scaleY(1.0F);
            }
        });
    }

    public ScaleAnimateTask(WelreRaConnectedFragment fragment) {
        this.fragment = fragment;
    }
}
