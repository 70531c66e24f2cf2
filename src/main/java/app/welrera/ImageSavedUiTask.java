package app.welrera;

import com.drarivan.pipetracker.ui.welrera.WelreRaActivity;

/**
 * Runs on the UI thread after a capture was saved and tells the user where it went.
 */
public final class ImageSavedUiTask implements Runnable {

    public final WelreRaActivity activity;
    public final String path;

    @Override
    public final void run() {
        activity.messenger.showMessage("Image saved: " + path);
    }

    public ImageSavedUiTask(WelreRaActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }
}
