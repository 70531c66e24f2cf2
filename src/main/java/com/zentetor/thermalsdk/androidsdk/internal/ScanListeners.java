package com.zentetor.thermalsdk.androidsdk.internal;

import android.media.MediaScannerConnection;

import com.zentetor.thermalsdk.log.ThermalLog;

/**
 * Media scanner listeners of the Android SDK.
 */
public final class ScanListeners {

    /**
     * Logs each scanned file.
     */
    public static final MediaScannerConnection.OnScanCompletedListener LISTENER =
            (path, uri) -> ThermalLog.d("ScanListeners", "Scanned " + path + " -> " + uri);

    private ScanListeners() {
    }
}
