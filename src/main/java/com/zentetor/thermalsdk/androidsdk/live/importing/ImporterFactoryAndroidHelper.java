/*
 * Registers, for the USB interface, a factory that builds a new UsbAndroidImporter bound to the
 * given context each time it is invoked.
 */
package com.zentetor.thermalsdk.androidsdk.live.importing;

import android.content.Context;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.importing.ImporterFactory;

public final class ImporterFactoryAndroidHelper {

    public static void registerAndroidImporters(Context context)
    {
        ImporterFactory.getInstance().register( CommunicationInterface.USB, () -> new UsbAndroidImporter( context ) );
    }
}
