/*
 * Stores custom device names in the app's default shared preferences, one string entry per device
 * tag used as the key. The public methods hand off to private typed getters and setters, and each
 * call looks up the default preferences of the given context again rather than caching them. Every
 * write ends with apply, so the change is visible in memory at once but saved to disk in the
 * background with no success result. Clearing affects the whole default preferences file, not just
 * device names.
 */
package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Helper class for storing preferences.
 */
public final class SharedPreferencesManager {

    /**
     * @param context {@link Context}
     * @param key custom device's tag
     * @return custom name of given device
     */
    public static String getCustomDeviceName(final Context context, final String key) {
        // Yields null when no name has been stored under this tag, because the string getter uses
        // null as its default.
        return getStringPreference(context, key);
    }

    /**
     * Saves custom device's name.
     *
     * @param context {@link Context}
     * @param deviceTag custom device's tag
     * @param customDeviceName custom device's name
     */
    public static void storeCustomDeviceName(final Context context, final String deviceTag, final String customDeviceName) {
        setStringPreference(context, deviceTag, customDeviceName);
    }

    /**
     * Clears all stored preferences.
     *
     * @param context {@link Context}
     */
    public static void clearAllStoredDevices(final Context context) {
        // Removes every key in the default preferences file, including any entry written there by
        // other code using the same file.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
    }

    /**
     * Removes stored device.
     *
     * @param context {@link Context}
     * @param deviceTag device tag
     */
    public static void removeDevice(final Context context, final String deviceTag) {
        deletePreference(context, deviceTag);
    }

    private static long getLongPreference(final Context context, final String key) {
        // A missing key reads as 0, so a stored 0 and an absent entry cannot be told apart.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0);
    }

    private static void setLongPreference(final Context context, final String key, final long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    private static int getIntPreference(final Context context, final String key) {
        // As with the long getter, 0 is returned both for a stored 0 and for a missing key.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    private static void setIntPreference(final Context context, final String key, final int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    private static String getStringPreference(final Context context, final String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    private static void setStringPreference(final Context context, final String key, final String value) {
        // apply queues the disk write and returns immediately, so a failed save is never reported
        // to the caller.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(key, value).apply();
    }

    private static boolean getBooleanPreference(final Context context, final String key, final boolean defValues) {
        // The caller picks the value returned when the key is missing.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValues);
    }

    private static void setBooleanPreference(final Context context, final String key, final boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    private static void deletePreference(final Context context, final String key) {
        // Removing a key that is not present leaves the preferences unchanged.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }

}
