/*
 * Creates a fresh Camera, stores it in the activity's shared CameraHandler and connects it to the
 * identity with default parameters. The outcome is posted back with runOnUiThread: ConnectedUiTask
 * on success, ConnectFailedTask when connect throws an IOException.
 */
package app.welrera;

import com.zentetor.thermalsdk.live.Camera;
import com.zentetor.thermalsdk.live.ConnectParameters;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.connectivity.ConnectionStatusListener;
import com.drarivan.pipetracker.ui.welrera.WelreRaActivity;

import java.io.IOException;

public final class ConnectTask implements Runnable {
    public final WelreRaActivity activity;
    public final Identity identity;

    @Override
    public final void run() {
        try {
            CameraHandler handler = activity.cameraHandler;
            ConnectionStatusListener listener = activity.connectionStatusListener;
            // Assigned before connect, so handler.camera is already non-null even when connect
            // throws.
            handler.camera = new Camera();
            handler.camera.connect(identity, listener, new ConnectParameters());
            activity.runOnUiThread(new ConnectedUiTask(activity, identity));
        } catch (IOException exception) {
            activity.runOnUiThread(new ConnectFailedTask(activity, exception, identity));
        }
    }

    public ConnectTask(WelreRaActivity activity, Identity identity) {
        this.activity = activity;
        this.identity = identity;
    }
}
