// Stand-in for the SDK's closed native core (atlas_native): the natives of ThermalLog, which keep the log level and
// write the lines that it lets through to android.util.Log. A Robolectric shadow named in robolectric.properties.
package atlasnative;

import android.util.Log;

import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.log.ThermalLog.LogLevel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ThermalLog.class)
public class ShadowThermalLog {
    private static volatile LogLevel level = LogLevel.NONE;

    @Implementation
    protected static void nativeSetLogLevel(LogLevel logLevel) {
        level = logLevel;
    }

    @Implementation
    protected static LogLevel nativeGetLogLevel() {
        return level;
    }

    @Implementation
    protected static void nativeDebug(String tag, String msg) {
        if (level.compareTo(LogLevel.DEBUG) >= 0) {
            Log.d(tag, msg);
        }
    }

    @Implementation
    protected static void nativeWarning(String tag, String msg) {
        if (level.compareTo(LogLevel.WARNING) >= 0) {
            Log.w(tag, msg);
        }
    }

    @Implementation
    protected static void nativeError(String tag, String msg) {
        if (level.compareTo(LogLevel.ERROR) >= 0) {
            Log.e(tag, msg);
        }
    }
}
