/*
 * Posted to the UI thread by ConnectTask after connect throws; logs the exception and marks that
 * identity disconnected.
 */
package app.welrera;

import android.util.Log;

import com.zentetor.thermalsdk.live.Identity;
import com.drarivan.pipetracker.ui.welrera.WelreRaActivity;

import java.io.IOException;

public final class ConnectFailedTask implements Runnable {

    public final WelreRaActivity activity;
    public final IOException exception;
    public final Identity identity;

    @Override
    public final void run() {
        String prefix = "Could not connect: ";
        Log.d("WelreRaActivity", prefix + this.exception);
        // Passes the failing identity so the status shows which camera could not connect.
        activity.updateConnectionStatus(this.identity, "DISCONNECTED");
    }

    public ConnectFailedTask(WelreRaActivity activity, IOException exception, Identity identity) {
        this.activity = activity;
        this.exception = exception;
        this.identity = identity;
    }
}
