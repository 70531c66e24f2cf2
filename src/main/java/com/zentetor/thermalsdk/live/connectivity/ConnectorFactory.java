package com.zentetor.thermalsdk.live.connectivity;

import com.zentetor.thermalsdk.live.InterfaceRegistry;

/**
 * Holds the creator of {@link Connector}s registered for each communication interface.
 */
public final class ConnectorFactory extends InterfaceRegistry<Connector> {

    private static ConnectorFactory mInstance;

    public static synchronized ConnectorFactory getInstance() {
        if (mInstance == null) {
            mInstance = new ConnectorFactory();
        }
        return mInstance;
    }
}
