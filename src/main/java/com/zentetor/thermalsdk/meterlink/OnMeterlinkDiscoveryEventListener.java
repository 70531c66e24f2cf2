/*
 * Callbacks a meterlink discovery uses to report its start, each device it finds, an error, and
 * its end.
 */
package com.zentetor.thermalsdk.meterlink;

/**
 * Hears what a meterlink discovery finds.
 */
public interface OnMeterlinkDiscoveryEventListener {

    void onMeterlinkDiscoveryStarted();

    void onMeterlinkDeviceFound(AbstractMeterlinkDevice device);

    void onMeterlinkDiscoveryError(MeterlinkException e);

    void onMeterlinkDiscoveryFinished();
}
