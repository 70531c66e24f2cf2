package com.zentetor.thermalsdk.meterlink;

import android.os.Parcelable;

/**
 * A Bluetooth device seen by meterlink discovery.
 */
public interface FlirBluetoothDevice extends Parcelable {

    String getAddress();

    String getName();

    int getMajorDeviceClass();

    int getDeviceClass();

    /**
     * @return The platform's device object.
     */
    Object getDevice();
}
