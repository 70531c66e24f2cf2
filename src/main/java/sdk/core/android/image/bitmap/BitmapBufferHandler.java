package sdk.core.android.image.bitmap;

import com.zentetor.thermalsdk.androidsdk.image.BitmapAndroid;
import com.zentetor.thermalsdk.live.Camera.Consumer;

import java.nio.ByteBuffer;

/**
 * Copies the RGBA pixels of an image buffer into the Android bitmap of a {@link BitmapAndroid},
 * which is already allocated to the buffer's size.
 */
public final class BitmapBufferHandler implements Consumer<ByteBuffer> {

    private final BitmapAndroid bitmapAndroid;

    public BitmapBufferHandler(BitmapAndroid bitmapAndroid) {
        this.bitmapAndroid = bitmapAndroid;
    }

    @Override
    public void accept(ByteBuffer pixels) {
        bitmapAndroid.getBitMap().copyPixelsFromBuffer(pixels);
    }
}
