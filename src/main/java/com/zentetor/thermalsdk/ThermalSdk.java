package com.zentetor.thermalsdk;

import com.zentetor.thermalsdk.log.ThermalLog;

public final class ThermalSdk
{
    /**
     * On plain Java no library is loaded here. On Android the native library must load before any
     * native method in this class is used.
     */
    static
    {
        if (!Environment.isJava())
        {
            if (Environment.isAndroid())
            {
                loadAndroidLibrary();
            }
            else
            {
                // Reached only if the environment is neither value. This cannot happen while
                // getBuildEnvironment returns only "android" or "java".
                throw new RuntimeException("Unknown build environment, can't load FLIR Thermal SDK, build environment: " + Environment.getBuildEnvironment());
            }
        }
    }

    private ThermalSdk()
    {
    }

    /**
     * Get the commit hash of this version of the SDK.
     *
     * @return the commit hash of HEAD at the time of build
     */
    private static native String getCommitHash();

    /**
     * Get the version of this version of the SDK.
     *
     * @return the version of this build of the SDK
     */
    private static native String getVersion();

    /**
     * Initializes the SDK, should only be called once.
     */
    private static void init(final boolean isEmulate, final boolean unittestMode)
    {
        // An empty path and LogLevel.NONE mean logging is disabled.
        init("", ThermalLog.LogLevel.NONE, isEmulate, unittestMode);
    }

    /**
     * Safely load the C++ dependencies on Android platforms.
     */
    private static void loadAndroidLibrary()
    {
        try
        {
            // The release library name is tried first, then the debug name.
            System.loadLibrary("atlas_native");
        }
        catch (final java.lang.UnsatisfiedLinkError ulink)
        {
            try
            {
                System.loadLibrary("atlas_native_d");
            }
            catch (final java.lang.UnsatisfiedLinkError ulinkDebug)
            {
                // If both names fail, both traces are printed and the release error is rethrown.
                ulink.printStackTrace();
                ulinkDebug.printStackTrace();
                throw ulink;
            }
        }
    }

    /**
     * Initializes the SDK, should only be called once.
     *
     * @param level     Log level.
     */
    private static void init(final ThermalLog.LogLevel level, final boolean isEmulate, final boolean unittestMode)
    {
        init("", level, isEmulate, unittestMode);
    }

    /**
     * Initializes the SDK, should only be called once.
     *
     * @param level     Log level.
     */
    private static void init(final String atlasFullName, final ThermalLog.LogLevel level, final boolean isEmulate, final boolean unittestMode)
    {
        // Logging is configured before the native init, so messages logged during startup already
        // use this level.
        if (level != ThermalLog.LogLevel.NONE)
        {
            ThermalLog.enableLogging();
            ThermalLog.setLogLevel(level);
        }
        else
        {
            ThermalLog.disableLogging();
        }
        initNative(atlasFullName, isEmulate, unittestMode);
    }

    private static native void initNative(final String atlasFullName, final boolean isEmulate, final boolean unittestMode);
}
