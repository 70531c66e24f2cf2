/*
 * Start, stop and poll operations that a Wi-Fi camera scanner implements.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

public interface WifiScannerWorkerInterface {
    void discoverDevices();

    void stopDiscovery();

    void poll();
}
