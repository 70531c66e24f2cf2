// Corrects the host, not the app: under Robolectric's native graphics an ARGB_8888 Bitmap keeps its pixels in the
// host's native order (B,G,R,A in memory), where Android keeps them as R,G,B,A; so copyPixelsFromBuffer and
// copyPixelsToBuffer, which copy the raw bytes, swap red and blue on this host. This shadow extends Robolectric's
// native Bitmap shadow and swaps R and B around both copies, so the bytes in the buffer are in Android's order.
// Registered in src/test/resources/robolectric.properties; its picker keeps the legacy shadow in LEGACY mode.
package hostfix;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowNativeBitmap;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(value = Bitmap.class, minSdk = 26, isInAndroidSdk = false, callNativeMethodsByDefault = true,
        shadowPicker = ShadowRgbaBitmap.Picker.class)
public class ShadowRgbaBitmap extends ShadowNativeBitmap {

    @Implementation
    protected void copyPixelsFromBuffer(Buffer src) {
        reflector(BitmapReflector.class, realBitmap).copyPixelsFromBuffer(src);
        swapRedAndBlue();
    }

    @Implementation
    protected void copyPixelsToBuffer(Buffer dst) {
        swapRedAndBlue();
        reflector(BitmapReflector.class, realBitmap).copyPixelsToBuffer(dst);
        swapRedAndBlue();
    }

    private void swapRedAndBlue() {
        if (realBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            return;
        }
        byte[] pixels = new byte[realBitmap.getByteCount()];
        reflector(BitmapReflector.class, realBitmap).copyPixelsToBuffer(ByteBuffer.wrap(pixels));
        for (int i = 0; i < pixels.length; i += 4) {
            byte red = pixels[i];
            pixels[i] = pixels[i + 2];
            pixels[i + 2] = red;
        }
        reflector(BitmapReflector.class, realBitmap).copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
    }

    @ForType(Bitmap.class)
    interface BitmapReflector {
        @Direct
        void copyPixelsFromBuffer(Buffer src);

        @Direct
        void copyPixelsToBuffer(Buffer dst);
    }

    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowLegacyBitmap.class, ShadowRgbaBitmap.class);
        }
    }
}
