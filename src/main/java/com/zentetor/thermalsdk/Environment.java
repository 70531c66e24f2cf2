/*
 * Works out once whether the Android build of the SDK is present, and hands out a single temp
 * directory path per process; both results are cached in static fields. The environment probe
 * tries to load a BuildConfig class through the thread's context class loader, and isAndroid and
 * isJava both go through that probe. The temp directory is either injected with setTempDirectory
 * before its first use or created on demand under a parent folder chosen from system properties.
 */
package com.zentetor.thermalsdk;

import java.io.File;

public final class Environment
{
    private static Boolean mIsAndroid;
    private static String  mTemporaryDirectory;

    /**
     * Used internally.
     *
     * @return 'android' on Android platforms, otherwise 'java'.
     */
    public static String getBuildEnvironment()
    {
        // The result is cached after the first probe, so later calls skip the class load.
        if (mIsAndroid == null)
        {
            final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            try
            {
                // TODO Must replace this line if the BuildConfig has a different package path
                final String androidBuildConfig = "com.zentetor.thermalsdk.androidsdk.BuildConfig";
                // Loading succeeds only when the Android module's BuildConfig class is reachable,
                // and that is what marks an Android build.
                classLoader.loadClass(androidBuildConfig);
                mIsAndroid = true;
            }
            catch (final ClassNotFoundException cnf)
            {
                // Any other environment counts as plain Java.
                mIsAndroid = false;
            }
        }
        return mIsAndroid ? "android" : "java";
    }

    public static String getTempDirectory()
    {
        final String tempDirectory;
        if (mTemporaryDirectory != null)
        {
            // Once a path is cached, every later call returns it, even if that directory has since
            // been removed.
            return mTemporaryDirectory;
        }
        else
        {
            final String dir = "FLIR-JAR-LIB-FOLDER";
            // The millisecond timestamp suffix, for example 1700000000000, keeps folders from runs
            // started at different times apart.
            final String timeStamp = String.valueOf(System.currentTimeMillis());
            final String tempDir = dir + timeStamp;
            // When the "temp-jar-dir" system property is set and non-empty, it replaces
            // java.io.tmpdir as the parent folder.
            final String javaTempFolder = System.getProperty("temp-jar-dir", "");
            final String overrideTempDir = javaTempFolder.isEmpty() ? System.getProperty("java.io.tmpdir") : javaTempFolder;
            final File dest = new File(overrideTempDir, tempDir);
            // An existing directory with the same name is reused; otherwise a failure to create it
            // is fatal.
            if(!dest.isDirectory())
            {
                if(!dest.mkdir())
                {
                    throw new RuntimeException("getTempDirectory, can't create a temporary directory for dir:" + dest.getAbsolutePath());
                }
            }
            // The JVM deletes the directory at exit only if it is empty by then.
            dest.deleteOnExit();
            tempDirectory = dest.getAbsolutePath();
            mTemporaryDirectory = tempDirectory;
        }
        return tempDirectory;
    }

    public static boolean isAndroid()
    {
        return getBuildEnvironment().equalsIgnoreCase("android");
    }

    public static boolean isJava()
    {
        return getBuildEnvironment().equalsIgnoreCase("java");
    }

    public static void setTempDirectory(final String tempDirectory)
    {
        // This is allowed only before getTempDirectory or an earlier call has cached a path.
        // Passing null leaves the path unset, so a generated directory is used later.
        if (mTemporaryDirectory != null)
        {
            throw new IllegalStateException("setTempDirectory, the temp dir is already set");
        }
        mTemporaryDirectory = tempDirectory;
    }
}
