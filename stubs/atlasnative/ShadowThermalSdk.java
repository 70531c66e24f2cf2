// Stand-in for the SDK's closed native core (atlas_native): the natives of ThermalSdk (init and version), as a
// Robolectric shadow named in robolectric.properties.
package atlasnative;

import android.util.Log;

import com.zentetor.thermalsdk.ThermalSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ThermalSdk.class)
public class ShadowThermalSdk {
    private static final String VERSION = "1.0.0-standin";

    /** The core keeps no state of its own to set up: open images, discoveries and cameras live in Handles. */
    @Implementation
    protected static void initNative(String atlasFullName, boolean isEmulate, boolean unittestMode) {
        Log.i("ThermalSdk", "native core stand-in " + VERSION + " ready, files in " + atlasFullName);
    }

    @Implementation
    protected static String getVersion() {
        return VERSION;
    }
}
