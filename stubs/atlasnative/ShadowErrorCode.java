// Stand-in for the SDK's closed native core (atlas_native): the native that gives an error code's message, asked
// of its registered category. A Robolectric shadow named in robolectric.properties.
package atlasnative;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(ErrorCode.class)
public class ShadowErrorCode {
    @RealObject
    private ErrorCode realCode;

    @Implementation
    protected String nativeGetMessage() {
        long category = ReflectionHelpers.getField(realCode, "nativeCategory");
        return Handles.get(category, ErrorCategory.class).getMessage(realCode.getCode());
    }
}
