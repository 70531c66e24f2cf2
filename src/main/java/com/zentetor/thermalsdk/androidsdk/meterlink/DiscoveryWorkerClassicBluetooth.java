package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.content.Context;

import com.zentetor.thermalsdk.meterlink.FlirBluetoothAdapter;
import com.zentetor.thermalsdk.meterlink.OnMeterlinkDiscoveryEventListener;

/**
 * Runs one meterlink discovery pass over classic Bluetooth for {@link MeterlinkManager}.
 */
final class DiscoveryWorkerClassicBluetooth extends BluetoothDiscoveryWorker {

    DiscoveryWorkerClassicBluetooth(Context context, OnMeterlinkDiscoveryEventListener listener, FlirBluetoothAdapter bluetoothAdapter) {
        super(context, listener, bluetoothAdapter);
    }
}
