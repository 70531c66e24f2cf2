// Stand-in for the SDK's closed native core (atlas_native): the natives of ImageBase, over the open image that its
// handle names. A Robolectric shadow named in robolectric.properties.
package atlasnative;

import com.zentetor.thermalsdk.image.ImageBase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(ImageBase.class)
public class ShadowImageBase {
    @RealObject
    private ImageBase realImage;

    static ImageState state(ImageBase image) {
        return Handles.get(ReflectionHelpers.<Long>getField(image, "mNativeHandle"), ImageState.class);
    }

    ImageState state() {
        return state(realImage);
    }

    @Implementation
    protected int getWidthNative() {
        return state().frame.width;
    }

    @Implementation
    protected int getHeightNative() {
        return state().frame.height;
    }

    @Implementation
    protected String getDescriptionNative() {
        return state().description();
    }

    @Implementation
    protected void destroyNative() {
        Handles.remove(ReflectionHelpers.<Long>getField(realImage, "mNativeHandle"));
    }
}
