/*
 * Registers a scanner supplier with the shared ScannerFactory for each of the four communication
 * interfaces; every lambda captures the given context.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.content.Context;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.discovery.ScannerFactory;

public final class ScannerFactoryAndroidHelper {
    /**
     * The USB, Bluetooth and integrated suppliers build a new scanner on every call, while the
     * network supplier goes through WifiScanner.getInstance, so its instance handling is up to
     * WifiScanner.
     */
    public static void registerAndroidScanners(Context context) {
        ScannerFactory.getInstance().register(CommunicationInterface.USB,
                () -> new UsbScanner(context));
        ScannerFactory.getInstance().register(CommunicationInterface.NETWORK,
                () -> WifiScanner.getInstance(context));
        ScannerFactory.getInstance().register(CommunicationInterface.BLUETOOTH,
                () -> new BluetoothScanner(context));
        ScannerFactory.getInstance().register(CommunicationInterface.INTEGRATED,
                () -> new IntegratedScanner(context));
    }
}
