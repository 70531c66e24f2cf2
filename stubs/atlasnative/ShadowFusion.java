// Stand-in for the SDK's closed native core (atlas_native): the natives of Fusion that the app's jobs reach
// (fusion mode, blending, the photo), over the image it belongs to. A Robolectric shadow named in
// robolectric.properties.
package atlasnative;

import com.zentetor.thermalsdk.image.ColorMode;
import com.zentetor.thermalsdk.image.JavaImageBuffer;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.fusion.Fusion;
import com.zentetor.thermalsdk.image.fusion.FusionMode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(Fusion.class)
public class ShadowFusion {
    @RealObject
    private Fusion realFusion;

    private ImageState state() {
        return ShadowImageBase.state(ReflectionHelpers.<ThermalImage>getField(realFusion, "mThermalImage"));
    }

    @Implementation
    protected void setFusionMode(FusionMode fusionMode) {
        state().fusionMode = fusionMode.name();
    }

    @Implementation
    protected void setBlending(double alpha, ColorMode colorMode) {
        ImageState state = state();
        state.blendingAlpha = alpha;
        state.blackAndWhite = colorMode == ColorMode.BLACK_AND_WHITE;
    }

    @Implementation
    protected JavaImageBuffer nativeGetPhoto() {
        ThermalFrame frame = state().frame;
        return ShadowThermalImage.rgbaBuffer(ThermalFrame.rgba(frame.photo), frame.photoWidth, frame.photoHeight);
    }
}
