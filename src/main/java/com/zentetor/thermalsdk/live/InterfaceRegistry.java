package com.zentetor.thermalsdk.live;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Holds one creator per communication interface; the scanner, connector and importer factories
 * are each one of these.
 */
public abstract class InterfaceRegistry<T> {

    private final Map<CommunicationInterface, Supplier<T>> mSuppliers = new EnumMap<>(CommunicationInterface.class);

    /**
     * Registers the creator for the interface, replacing an earlier one.
     */
    public synchronized void register(CommunicationInterface iface, Supplier<T> supplier) {
        mSuppliers.put(iface, supplier);
    }

    /**
     * @return The creator registered for the interface, or null if there is none.
     */
    public synchronized Supplier<T> get(CommunicationInterface iface) {
        return mSuppliers.get(iface);
    }
}
