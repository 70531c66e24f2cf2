package com.drarivan.pipetracker.ui.welrera;

import app.welrera.CameraHandler;

/**
 * Picture callback that keeps only a reference to its WelreRaActivity.
 */
public class ActivityCallback implements CameraHandler.PictureCallback {
    public final WelreRaActivity activity;

    public ActivityCallback(WelreRaActivity activity) {
        this.activity = activity;
    }
}
