package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.live.CommunicationInterface;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Holds the creator of {@link CameraScanner}s registered for each communication interface.
 */
public final class ScannerFactory {

    private static ScannerFactory mInstance;

    private final Map<CommunicationInterface, Supplier<CameraScanner>> mSuppliers = new EnumMap<>(CommunicationInterface.class);

    public static synchronized ScannerFactory getInstance() {
        if (mInstance == null) {
            mInstance = new ScannerFactory();
        }
        return mInstance;
    }

    /**
     * Registers the creator of scanners for the interface, replacing an earlier one.
     */
    public synchronized void register(CommunicationInterface iface, Supplier<CameraScanner> supplier) {
        mSuppliers.put(iface, supplier);
    }

    /**
     * @return The creator registered for the interface, or null if there is none.
     */
    public synchronized Supplier<CameraScanner> get(CommunicationInterface iface) {
        return mSuppliers.get(iface);
    }
}
