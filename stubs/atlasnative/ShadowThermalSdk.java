// Stand-in for the SDK's closed native core (atlas_native): the natives of ThermalSdk (init and version), as a
// Robolectric shadow named in robolectric.properties.
package atlasnative;

import com.zentetor.thermalsdk.ThermalSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ThermalSdk.class)
public class ShadowThermalSdk {
    private static final String VERSION = "1.0.0-standin";

    /**
     * The core has nothing to set up, so a first call and any later one do the same: open images, discoveries and
     * cameras live in Handles, and emulated cameras need no real hardware.
     */
    @Implementation
    protected static void initNative(String atlasFullName, boolean isEmulate, boolean unittestMode) {
    }

    @Implementation
    protected static String getVersion() {
        return VERSION;
    }
}
