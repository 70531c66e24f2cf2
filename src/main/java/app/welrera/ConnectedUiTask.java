/*
 * Runs on the UI thread after a successful connect. It marks the identity connected, gives the
 * handler the activity's picture callback and subscribes the stream so frames reach imageConsumer,
 * then shows the connected fragment.
 */
package app.welrera;

import android.util.Log;

import com.zentetor.thermalsdk.live.Identity;
import com.drarivan.pipetracker.ui.welrera.WelreRaActivity;

public final class ConnectedUiTask implements Runnable {

    public final WelreRaActivity activity;
    public final Identity identity;

    @Override
    public final void run() {
        activity.updateConnectionStatus(identity, "CONNECTED");
        CameraHandler handler = activity.cameraHandler;
        // listener must be set before subscribeStream, because accept casts it on the very first
        // frame.
        handler.listener = activity.pictureCallback;
        handler.camera.subscribeStream(handler.imageStreamListener);
        Log.d("WelreRaActivity", "launchWELRERAConnectedFragment()");
        activity.launchConnectedFragment();
        activity.runOnUiThread(new ShowConnectedFragmentRunnable(activity));
    }

    public ConnectedUiTask(WelreRaActivity activity, Identity identity) {
        this.activity = activity;
        this.identity = identity;
    }
}
