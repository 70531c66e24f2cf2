/*
 * Tears down the handler's camera under the handler's lock, so it cannot interleave with other
 * code synchronized on the handler. It unsubscribes streams only while grabbing, disconnects, then
 * clears the field, so repeat runs do nothing.
 */
package app.welrera;

import com.zentetor.thermalsdk.live.Camera;
import com.drarivan.pipetracker.ui.welrera.WelreRaActivity;

public final class DisconnectTask implements Runnable {

    public final WelreRaActivity activity;

    @Override
    public final void run() {
        CameraHandler handler = activity.cameraHandler;
        synchronized (handler) {
            Camera camera = handler.camera;
            if (camera != null) {
                if (camera.isGrabbing()) {
                    handler.camera.unsubscribeAllStreams();
                }
                handler.camera.disconnect();
                handler.camera = null;
            }
        }
    }

    public DisconnectTask(WelreRaActivity activity) {
        this.activity = activity;
    }
}
