package com.zentetor.thermalsdk.live.importing;

import com.zentetor.thermalsdk.live.CommunicationInterface;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Holds the creator of {@link Importer}s registered for each communication interface.
 */
public final class ImporterFactory {

    private static ImporterFactory mInstance;

    private final Map<CommunicationInterface, Supplier<Importer>> mSuppliers = new EnumMap<>(CommunicationInterface.class);

    public static synchronized ImporterFactory getInstance() {
        if (mInstance == null) {
            mInstance = new ImporterFactory();
        }
        return mInstance;
    }

    /**
     * Registers the creator of importers for the interface, replacing an earlier one.
     */
    public synchronized void register(CommunicationInterface iface, Supplier<Importer> supplier) {
        mSuppliers.put(iface, supplier);
    }

    /**
     * @return The creator registered for the interface, or null if there is none.
     */
    public synchronized Supplier<Importer> get(CommunicationInterface iface) {
        return mSuppliers.get(iface);
    }
}
