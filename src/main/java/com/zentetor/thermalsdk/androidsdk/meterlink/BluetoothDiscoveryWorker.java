package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.content.Context;

import com.zentetor.thermalsdk.meterlink.FlirBluetoothAdapter;
import com.zentetor.thermalsdk.meterlink.MeterlinkException;
import com.zentetor.thermalsdk.meterlink.MeterlinkExceptionType;
import com.zentetor.thermalsdk.meterlink.OnMeterlinkDiscoveryEventListener;

/**
 * Runs one meterlink discovery pass for {@link MeterlinkManager}; the Bluetooth LE and classic
 * Bluetooth workers are each one of these.
 */
class BluetoothDiscoveryWorker {

    private final Context mContext;
    private final OnMeterlinkDiscoveryEventListener mListener;
    private final FlirBluetoothAdapter mBluetoothAdapter;
    private boolean mIsDiscovering;

    BluetoothDiscoveryWorker(Context context, OnMeterlinkDiscoveryEventListener listener, FlirBluetoothAdapter bluetoothAdapter) {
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
