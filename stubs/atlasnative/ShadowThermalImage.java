// Stand-in for the SDK's closed native core (atlas_native): the natives of ThermalImage that the app's jobs reach
// (fusion, rendering, temperature unit, values, saving). A Robolectric shadow named in robolectric.properties.
package atlasnative;

import com.zentetor.thermalsdk.image.ImageBuffer;
import com.zentetor.thermalsdk.image.JavaImageBuffer;
import com.zentetor.thermalsdk.image.Rectangle;
import com.zentetor.thermalsdk.image.TemperatureUnit;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.fusion.Fusion;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(ThermalImage.class)
public class ShadowThermalImage extends ShadowImageBase {
    @RealObject
    private ThermalImage realThermalImage;

    static JavaImageBuffer rgbaBuffer(byte[] rgba, int width, int height) {
        return new JavaImageBuffer(rgba, ImageBuffer.Format.RGBA_8888, width, height, width * 4);
    }

    @Implementation
    protected Fusion getFusion() {
        return ReflectionHelpers.callConstructor(Fusion.class, ClassParameter.from(ThermalImage.class, realThermalImage));
    }

    @Implementation
    protected JavaImageBuffer getImageNative() {
        ImageState state = state();
        return rgbaBuffer(state.render(), state.frame.width, state.frame.height);
    }

    @Implementation
    protected void setTemperatureUnitNative(TemperatureUnit unit) {
        state().temperatureUnit = unit.name();
    }

    @Implementation
    protected double[] getValuesRectNative(Rectangle rect) {
        ImageState state = state();
        return state.frame.values(rect.x, rect.y, rect.width, rect.height, state.temperatureUnit);
    }

    /** Writes the image as a thermal image file; the buffer to burn in is not drawn on the picture. */
    @Implementation
    protected void saveNative(String fileName, JavaImageBuffer finalBufferToBurn) throws IOException {
        state().frame.save(fileName);
    }
}
