package com.zentetor.thermalsdk.meterlink;

/**
 * Stores the names users give their devices.
 */
public interface StoreManager {

    String getCustomDeviceName(String key);

    void storeCustomDeviceName(String key, String name);
}
