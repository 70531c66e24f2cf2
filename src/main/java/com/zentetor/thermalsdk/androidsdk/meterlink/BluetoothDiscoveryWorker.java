package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.content.Context;

import com.zentetor.thermalsdk.meterlink.FlirBluetoothAdapter;
import com.zentetor.thermalsdk.meterlink.MeterlinkException;
import com.zentetor.thermalsdk.meterlink.MeterlinkExceptionType;
import com.zentetor.thermalsdk.meterlink.OnMeterlinkDiscoveryEventListener;

/**
 * Runs one meterlink discovery pass over Bluetooth LE for {@link MeterlinkManager}.
 */
final class DiscoveryWorkerBluetoothLe {

    private final Context mContext;
    private final OnMeterlinkDiscoveryEventListener mListener;
    private final FlirBluetoothAdapter mBluetoothAdapter;
    private boolean mIsDiscovering;

    DiscoveryWorkerBluetoothLe(Context context, OnMeterlinkDiscoveryEventListener listener, FlirBluetoothAdapter bluetoothAdapter) {
        mContext = context;
        mListener = listener;
        mBluetoothAdapter = bluetoothAdapter;
    }

    /**
     * Reports an error when Bluetooth is off; otherwise the pass starts.
     */
    void startDiscovery() {
        if (!mBluetoothAdapter.isEnabled()) {
            mListener.onMeterlinkDiscoveryError(new MeterlinkException(MeterlinkExceptionType.BLE_SERVICE_ERROR, "Bluetooth is disabled"));
            return;
        }
        mIsDiscovering = true;
        mListener.onMeterlinkDiscoveryStarted();
    }

    void stopDiscovery() {
        if (mIsDiscovering) {
            mIsDiscovering = false;
            mListener.onMeterlinkDiscoveryFinished();
        }
    }

    boolean isDiscovering() {
        return mIsDiscovering;
    }
}
