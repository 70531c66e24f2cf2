package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.live.InterfaceRegistry;

/**
 * Holds the creator of {@link CameraScanner}s registered for each communication interface.
 */
public final class ScannerFactory extends InterfaceRegistry<CameraScanner> {

    private static ScannerFactory mInstance;

    public static synchronized ScannerFactory getInstance() {
        if (mInstance == null) {
            mInstance = new ScannerFactory();
        }
        return mInstance;
    }
}
