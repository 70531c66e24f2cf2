package com.zentetor.thermalsdk.androidsdk;

/**
 * Build constants of the Android SDK; Environment finds this class to know it runs on Android.
 */
public final class BuildConfig
{
}
