/*
 * Holds one process-wide StoreManager that forwards custom device name reads and writes to
 * SharedPreferencesManager, using the context captured when it was created. init must run before
 * getInstance; the MeterlinkManager constructor calls it.
 */
package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.content.Context;

import com.zentetor.thermalsdk.meterlink.StoreManager;

import java.util.Objects;

/**
 * Android specific implementation of {@link StoreManager}.
 *
 */
public final class StoreManagerAndroid implements StoreManager {

    private Context context;

    private static StoreManagerAndroid mInstance;

    private StoreManagerAndroid(final Context context) {
        this.context = context;
    }

    public static StoreManagerAndroid getInstance() {
        // Throws NullPointerException with this message if init has not yet run.
        return Objects.requireNonNull(mInstance, "StoreManagerAndroid needs to be initialized first! Use StoreManagerAndroid#init(Context) method.");
    }

    public static void init(final Context context) {
        // Only the first call creates the instance; later calls keep the first context and ignore
        // theirs.
        if (mInstance == null) {
            mInstance = new StoreManagerAndroid(context);
        }
    }

    @Override
    public String getCustomDeviceName(String deviceTag) {
        return SharedPreferencesManager.getCustomDeviceName(context, deviceTag);
    }

    @Override
    public void storeCustomDeviceName(String deviceTag, String customDeviceName) {
        SharedPreferencesManager.storeCustomDeviceName(context, deviceTag, customDeviceName);
    }
}
