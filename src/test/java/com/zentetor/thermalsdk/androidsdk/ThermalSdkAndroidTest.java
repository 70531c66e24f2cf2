/*
 * Checks that ThermalSdkAndroid.init passes the emulator flag to the native init according to the
 * build fingerprint. A Robolectric shadow replaces ThermalSdk.initNative and stores the flag it
 * receives. For each fingerprint, initOn resets two static fields by reflection so the call runs
 * as a first init, sets the fingerprint, calls init and returns the stored flag.
 */
package com.zentetor.thermalsdk.androidsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zentetor.thermalsdk.ThermalSdk;
import com.zentetor.thermalsdk.live.AuthenticationFileStorage;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThermalSdkAndroidTest.RecordingThermalSdk.class)
public class ThermalSdkAndroidTest {

    /** Keeps the emulator flag that init hands to the native core. */
    @Implements(ThermalSdk.class)
    public static class RecordingThermalSdk {
        /**
         * Static, so the test can read it after init returns; each initNative call overwrites it.
         */
        static boolean isEmulate;

        @Implementation
        protected static void initNative(String atlasFullName, boolean isEmulate, boolean unittestMode) {
            RecordingThermalSdk.isEmulate = isEmulate;
        }
    }

    private static void clear(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // Passing null as the owner works only because both fields cleared here are static.
        field.set(null, null);
    }

    /** Runs a first init on a build with the given fingerprint and returns the emulator flag it passed. */
    private static boolean initOn(String fingerprint) throws ReflectiveOperationException {
        // Clearing both statics makes each call behave as a first init, so the second call in the
        // test still reaches initNative instead of keeping the earlier flag.
        clear(ThermalSdkAndroid.class, "initContext");
        clear(AuthenticationFileStorage.class, "fullPath");
        ShadowBuild.setFingerprint(fingerprint);
        ThermalSdkAndroid.init(RuntimeEnvironment.getApplication());
        return RecordingThermalSdk.isEmulate;
    }

    @Test
    public void emulatorFlagIsSetOnAnEmulatorOnly() throws ReflectiveOperationException {
        assertTrue(initOn("generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:userdebug/dev-keys"));
        // The first fingerprint must yield true and the second false, which shows the flag follows
        // the fingerprint and is not a value left from the earlier call.
        assertFalse(initOn("google/oriole/oriole:13/TQ1A.230105.002/9325679:user/release-keys"));
    }
}
