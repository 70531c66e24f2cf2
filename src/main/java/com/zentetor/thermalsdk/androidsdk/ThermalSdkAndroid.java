/*
 * Android entry point that sets up the core SDK and the Android-specific components without
 * compile-time references to them, calling each target by class and method name through
 * reflection. init stores the application context as a once-only guard, checks Build fields for an
 * emulator, and calls ThermalSdk's private four-argument init with the files directory path. It
 * then runs the static registration methods for authentication storage, scanners, connectors,
 * integrated connectors and importers, in that order. Version and commit hash are fetched the same
 * way, and any reflection failure is rethrown as a RuntimeException naming the target, its
 * parameter types and the arguments.
 */
package com.zentetor.thermalsdk.androidsdk;

import android.content.Context;
import android.os.Build;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ThermalSdkAndroid
{
    /**
     * Set before the core and component calls, so it is non-null even if those calls throw.
     */
    private static Context initContext;

    private ThermalSdkAndroid()
    {
    }

    private static String callThermalSdkGetCommitHash()
    {
        final String className = "com.zentetor.thermalsdk.ThermalSdk";
        final String methodName = "getCommitHash";
        // Empty arrays select the no-argument method.
        final Class[] parameterTypes = {};
        final Object[] arguments = {};
        return (String) reflectionCallStatic(className, methodName, parameterTypes, arguments);
    }

    private static String callThermalSdkGetVersion()
    {
        final String className = "com.zentetor.thermalsdk.ThermalSdk";
        final String methodName = "getVersion";
        final Class[] parameterTypes = {};
        final Object[] arguments = {};
        return (String) reflectionCallStatic(className, methodName, parameterTypes, arguments);
    }

    /**
     * Do not duplicate the value of the signature, if anything is changed in the function signature, make sure to keep in sync with this
     */
    private static void callThermalSdkInit(final String atlasFullName, final ThermalLog.LogLevel level, final boolean isEmulate, final boolean unittestMode)
    {
        final String className = "com.zentetor.thermalsdk.ThermalSdk";
        final String methodName = "init";
        // These types must match the declared signature exactly, because getDeclaredMethod matches
        // on them; boolean.class names the primitive while the arguments are autoboxed.
        final Class[] parameterTypes = {String.class, ThermalLog.LogLevel.class, boolean.class, boolean.class};
        final Object[] arguments = {atlasFullName, level, isEmulate, unittestMode};
        reflectionCallStatic(className, methodName, parameterTypes, arguments);
    }

    public static String getCommitHash()
    {
        return callThermalSdkGetCommitHash();
    }

    private static Context getTestContext()
    {
        return initContext;
    }

    public static String getVersion()
    {
        return callThermalSdkGetVersion();
    }

    /**
     * Init the SDK with logging disabled.
     *
     * @param context Application context.
     */
    public static void init(final Context context)
    {
        init(context, ThermalLog.LogLevel.NONE);
    }

    private static void initAndroidComponents(final Context context)
    {
        final String authenticationFileStorageClassPath = "com.zentetor.thermalsdk.live.AuthenticationFileStorage";
        final String methodInit = "init";
        // Passes the app's private files directory to the File overload below.
        ThermalSdkAndroid.reflectionCallStatic(authenticationFileStorageClassPath, methodInit, context.getFilesDir());
        final String scannerFactoryAndroidHelperClassPath = "com.zentetor.thermalsdk.androidsdk.live.discovery.ScannerFactoryAndroidHelper";
        final String methodRegisterAndroidScanners = "registerAndroidScanners";
        ThermalSdkAndroid.reflectionCallStatic(scannerFactoryAndroidHelperClassPath, methodRegisterAndroidScanners, context);
        final String connectorFactoryAndroidHelperClassPath = "com.zentetor.thermalsdk.androidsdk.live.connectivity.ConnectorFactoryAndroidHelper";
        final String methodRegisterAndroidConnectors = "registerAndroidConnectors";
        ThermalSdkAndroid.reflectionCallStatic(connectorFactoryAndroidHelperClassPath, methodRegisterAndroidConnectors, context);
        final String integratedConnectorFactoryAndroidHelperClassPath = "com.zentetor.thermalsdk.androidsdk.live.connectivity.integrated.ConnectorFactoryAndroidIntegratedHelper";
        // The same registration method name is used for the integrated connector helper.
        ThermalSdkAndroid.reflectionCallStatic(integratedConnectorFactoryAndroidHelperClassPath, methodRegisterAndroidConnectors, context);
        final String importFactoryAndroidHelperClassPath = "com.zentetor.thermalsdk.androidsdk.live.importing.ImporterFactoryAndroidHelper";
        final String methodRegisterAndroidImporters = "registerAndroidImporters";
        ThermalSdkAndroid.reflectionCallStatic(importFactoryAndroidHelperClassPath, methodRegisterAndroidImporters, context);
    }

    /**
     * Returns true when any of these prefix or substring tests on Build fields matches; for
     * example, PRODUCT "sdk_gphone_x86" matches "sdk". Since && binds tighter than ||, BRAND and
     * DEVICE must both start with "generic" for the first test to pass.
     */
    private static boolean isAndroidEmulator()
    {
        return Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.PRODUCT.contains("sdk_google")
                || Build.PRODUCT.contains("google_sdk")
                || Build.PRODUCT.contains("sdk")
                || Build.PRODUCT.contains("sdk_x86")
                || Build.PRODUCT.contains("vbox86p")
                || Build.PRODUCT.contains("emulator")
                || Build.PRODUCT.contains("simulator");
    }

    /**
     * Calls a static method taking a single Context argument by reflection.
     */
    private static void reflectionCallStatic(final String fullyQualifiedName, final String methodName, final Context context)
    {
        // The lookup uses exactly Context.class, so the target must declare its parameter as
        // Context.
        reflectionCallStatic(fullyQualifiedName, methodName, new Class[]{Context.class}, new Object[]{context});
    }

    /**
     * Init the SDK.
     *
     * @param context Application context.
     * @param level   Log level.
     */
    public static void init(final Context context, final ThermalLog.LogLevel level)
    {
        // Calling init again with the same level does nothing, while any other level throws,
        // because the first init fixed the logging setup.
        if (initContext != null && ThermalLog.getLogLevel() != level)
        {
            throw new IllegalStateException("SDK was already initialized with log level:" + ThermalLog.getLogLevel().name());
        }

        if (initContext != null)
        {
            // Already initiated.
            return;
        }
        // Holds the application context rather than the caller's, such as an Activity, in the
        // static field.
        initContext = context.getApplicationContext();
        final boolean isEmulate = isAndroidEmulator();
        final boolean unittestMode = false;
        // unittestMode is always false here, and the files directory path goes in as
        // atlasFullName.
        callThermalSdkInit(initContext.getFilesDir().getAbsolutePath(), level, isEmulate, unittestMode);
        // Components are registered only after the core init returns.
        initAndroidComponents(initContext);
    }

    /**
     * Calls a static method taking a single File argument by reflection.
     */
    private static void reflectionCallStatic(final String fullyQualifiedName, final String methodName, final File filesDir)
    {
        // The lookup uses exactly File.class as the single parameter type.
        reflectionCallStatic(fullyQualifiedName, methodName, new Class[]{File.class}, new Object[]{filesDir});
    }

    private static Object reflectionCallStatic(final String fullyQualifiedName, final String methodName, final Class[] parameterTypes, final Object[] arguments)
    {
        try
        {
            // Class.forName initializes the class, so on the first call ThermalSdk's static block
            // runs and loads the native library.
            final Class clazz = Class.forName(fullyQualifiedName);
            final Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            // Needed because targets such as ThermalSdk.init are private.
            method.setAccessible(true);
            // The receiver is null because the targets are static; a void method yields null.
            return method.invoke(null, arguments);
        }
        catch (final ClassNotFoundException
                | NoSuchMethodException
                | InvocationTargetException
                | IllegalAccessException exception)
        {
            final String exceptionClassName = exception.getClass().getName();
            final String parameterTypesText = Arrays.toString(parameterTypes);
            final String argumentsText = Arrays.toString(arguments);
            // An InvocationTargetException wraps the target's own exception, and it is kept as the
            // cause.
            throw new RuntimeException(exceptionClassName + ", Unable to call " + fullyQualifiedName + "." + methodName + "(" + parameterTypesText + ") with arguments:" + argumentsText, exception);
        }
    }

}
