// Stand-in for the SDK's closed native core (atlas_native): the native that registers an error category, so that
// error codes can name it by a handle. A Robolectric shadow named in robolectric.properties.
package atlasnative;

import com.zentetor.thermalsdk.ErrorCategory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(ErrorCategory.class)
public class ShadowErrorCategory {
    @RealObject
    private ErrorCategory realCategory;

    @Implementation
    protected long registerNative() {
        return Handles.put(realCategory);
    }
}
