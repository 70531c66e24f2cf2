package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.content.Context;

import com.zentetor.thermalsdk.meterlink.FlirBluetoothAdapter;
import com.zentetor.thermalsdk.meterlink.OnMeterlinkDiscoveryEventListener;

/**
 * Runs one meterlink discovery pass over Bluetooth LE for {@link MeterlinkManager}.
 */
final class DiscoveryWorkerBluetoothLe extends BluetoothDiscoveryWorker {

    DiscoveryWorkerBluetoothLe(Context context, OnMeterlinkDiscoveryEventListener listener, FlirBluetoothAdapter bluetoothAdapter) {
        super(context, listener, bluetoothAdapter);
    }
}
