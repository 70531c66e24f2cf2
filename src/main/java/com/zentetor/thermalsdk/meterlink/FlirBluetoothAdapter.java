package com.zentetor.thermalsdk.meterlink;

/**
 * The Bluetooth adapter meterlink discovery runs on.
 */
public interface FlirBluetoothAdapter {

    boolean isEnabled();
}
