// Stand-in for the SDK's closed native core (atlas_native): the natives of ThermalImageFile, which tell and open
// thermal image files (the format of ThermalFrame). A Robolectric shadow named in robolectric.properties.
package atlasnative;

import com.zentetor.thermalsdk.image.ThermalImageFile;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ThermalImageFile.class)
public class ShadowThermalImageFile extends ShadowThermalImage {

    @Implementation
    protected static long openNative(String fileName) {
        try {
            return Handles.put(new ImageState(ThermalFrame.read(fileName)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implementation
    protected static long openDataNative(byte[] data) throws IOException {
        return Handles.put(new ImageState(ThermalFrame.read(data)));
    }

    @Implementation
    protected static boolean isThermalImageNative(String fileName) {
        return ThermalFrame.isThermal(fileName);
    }

    @Implementation
    protected static boolean isThermalImageDataNative(byte[] data) {
        return ThermalFrame.isThermal(data);
    }
}
