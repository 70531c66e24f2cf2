package com.zentetor.thermalsdk.live.connectivity;

import com.zentetor.thermalsdk.live.CommunicationInterface;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Holds the creator of {@link Connector}s registered for each communication interface.
 */
public final class ConnectorFactory {

    private static ConnectorFactory mInstance;

    private final Map<CommunicationInterface, Supplier<Connector>> mSuppliers = new EnumMap<>(CommunicationInterface.class);

    public static synchronized ConnectorFactory getInstance() {
        if (mInstance == null) {
            mInstance = new ConnectorFactory();
        }
        return mInstance;
    }

    /**
     * Registers the creator of connectors for the interface, replacing an earlier one.
     */
    public synchronized void register(CommunicationInterface iface, Supplier<Connector> supplier) {
        mSuppliers.put(iface, supplier);
    }

    /**
     * @return The creator registered for the interface, or null if there is none.
     */
    public synchronized Supplier<Connector> get(CommunicationInterface iface) {
        return mSuppliers.get(iface);
    }
}
