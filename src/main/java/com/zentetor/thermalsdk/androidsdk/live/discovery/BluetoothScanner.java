/*
 * A Bluetooth scanner that finds no cameras: scan at once reports INTERFACE_NOT_SUPPORTED for the
 * Bluetooth interface to the given listener. poll and stop do nothing, and close just calls stop.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.content.Context;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.discovery.CameraScanner;
import com.zentetor.thermalsdk.live.discovery.DiscoveryErrorCode;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;

/**
 * Scanner mechanism for Bluetooth devices.
 * @see CameraScanner
 */
public final class BluetoothScanner implements CameraScanner {

    private final Context mContext;


    public BluetoothScanner(Context context) {
        mContext = context;
    }

    @Override
    public void close() {
        stop();
    }

    @Override
    public void scan(DiscoveryEventListener listener) {
        // The error goes to the listener synchronously, inside scan itself, and no later poll or
        // stop call ever reports a camera on this interface.
        listener.onDiscoveryError(CommunicationInterface.BLUETOOTH, DiscoveryErrorCode.INTERFACE_NOT_SUPPORTED.toErrorCode());
    }

    @Override
    public void poll() {
    }

    @Override
    public void stop() {

    }
}
