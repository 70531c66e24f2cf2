/*
 * Marks the connection disconnected on the UI, passing a null identity because no particular
 * camera is named.
 */
package app.welrera;

import com.drarivan.pipetracker.ui.welrera.WelreRaActivity;

public final class DisconnectUiTask implements Runnable {

    public final WelreRaActivity activity;

    @Override
    public final void run() {
        activity.updateConnectionStatus(null, "DISCONNECTED");
    }

    public DisconnectUiTask(WelreRaActivity activity) {
        this.activity = activity;
    }
}
