package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.connectivity.ConnectorFactory;

/**
 * Registers the factory of {@link UsbConnector}s, which reach USB cameras through {@link UsbHandler}.
 *
 * @see ConnectorFactory
 */
public final class ConnectorFactoryAndroidHelper {

    /**
     * @param context Application runtime environment; every connector keeps it.
     */
    public static void registerAndroidConnectors(Context context) {
        ConnectorFactory.getInstance().register(CommunicationInterface.USB, () -> new UsbConnector(context));
    }
}
