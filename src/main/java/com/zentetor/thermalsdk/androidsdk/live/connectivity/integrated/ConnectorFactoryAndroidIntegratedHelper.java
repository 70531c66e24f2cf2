package com.zentetor.thermalsdk.androidsdk.live.connectivity.integrated;

import android.content.Context;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.connectivity.ConnectorFactory;

/**
 * Helper class that registers all integrated camera connectivity specific
 * {@link com.zentetor.thermalsdk.live.connectivity.Connector} factories (and any other factories to a
 * factory). Use method {@code ConnectorFactoryAndroidIntegratedHelper.registerAndroidConnectors} to register.
 *
 * @see ConnectorFactory
 * @see IntegratedVisualCameraConnector
 * @see com.zentetor.thermalsdk.live.CommunicationInterface#INTEGRATED
 */
public final class ConnectorFactoryAndroidIntegratedHelper {

    /**
     * Registers a factory for creating connectors that will be used to establish a connection to integrated camera.
     *
     * @param context Application runtime environment.
     */
    public static void registerAndroidConnectors(Context context) {
        // Register the connector creator
        ConnectorFactory.getInstance().register(CommunicationInterface.INTEGRATED, () -> new IntegratedVisualCameraConnector(context));
        // The connector creator above keeps this same context for every
        // IntegratedVisualCameraConnector it builds, and the context is also handed to native
        // code, so it must stay valid for as long as connectors can be created.
        nativeRegisterServiceFactory(context);
    }

    private static native void nativeRegisterServiceFactory(Context context);

}
