package com.zentetor.thermalsdk.live.importing;

import com.zentetor.thermalsdk.live.InterfaceRegistry;

/**
 * Holds the creator of {@link Importer}s registered for each communication interface.
 */
public final class ImporterFactory extends InterfaceRegistry<Importer> {

    private static ImporterFactory mInstance;

    public static synchronized ImporterFactory getInstance() {
        if (mInstance == null) {
            mInstance = new ImporterFactory();
        }
        return mInstance;
    }
}
