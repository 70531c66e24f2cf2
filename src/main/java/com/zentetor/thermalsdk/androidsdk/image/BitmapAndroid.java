package com.zentetor.thermalsdk.androidsdk.image;

import android.os.Build;

import com.zentetor.thermalsdk.image.Bitmap;
import com.zentetor.thermalsdk.image.ImageBuffer;

import sdk.core.android.image.bitmap.BitmapBufferHandler;

/**
 * BitmapAndroid is a wrapper for Android Bitmap.
 * <p>
 * Connects a ImageBuffer to an Android Bitmap
 */
public class BitmapAndroid extends Bitmap<android.graphics.Bitmap> {

    @Override
    public android.graphics.Bitmap getBitMap() {
        return mBitmap;
    }

    private BitmapAndroid(android.graphics.Bitmap bitmap, ImageBuffer imageBuffer) {
        super(bitmap, imageBuffer);
    }

    private BitmapAndroid(ImageBuffer imageBuffer) {
        super(imageBuffer);
    }


    /**
     * Creates a new BitmapAndroid from the supplied ImageBuffer
     * @param imageBuffer used for creating the backing Bitmap
     * @return a new BitmapAndroid
     */
    public static BitmapAndroid createBitmap(ImageBuffer imageBuffer) {
        // imageBuffer must not be null. allocateBitmap reads its width and height, then registers
        // a BitmapBufferHandler on it.
        BitmapAndroid bitmapAndroid = new BitmapAndroid(imageBuffer);
        bitmapAndroid.allocateBitmap();
        return bitmapAndroid;
    }

    /**
     * Wraps a android.graphics.Bitmap as a BitmapAndroid
     * @param bitmap to wrap
     */
    public BitmapAndroid(android.graphics.Bitmap bitmap) {
        super(bitmap);
    }

    /**
     * Allocates a bitmap without an ImageBuffer
     * @param width of the bitmap
     * @param height of the bitmap
     * @param format of the bitmap
     * @return a new BitmapAndroid
     */
    public static BitmapAndroid createBitmap(int width, int height, ImageBuffer.Format format) {
        if (width < 0 || height < 0 || format == null) {
            throw new IllegalArgumentException("Can't create Bitmap with a height:" + height + " width:" + width + " and config:" + format);
        }
        // No ImageBuffer is attached, so getBuffer() returns null for bitmaps made this way.
        BitmapAndroid bitmapAndroid = new BitmapAndroid(null, null);
        bitmapAndroid.allocateBitmap(width, height, format);
        return bitmapAndroid;
    }

    /**
     * @return The size of the bitmap
     */
    @Override
    public long getAllocationByteCount() {
        return mBitmap.getAllocationByteCount();
    }

    @Override
    public int getWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public ImageBuffer getBuffer() {
        return mImageBuffer;
    }

    @Override
    public void recycle() {
        // This can be called repeatedly. Afterwards getWidth, getHeight and getAllocationByteCount
        // throw, because mBitmap is null.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mImageBuffer = null;
    }

    /**
     * Allocates a bitmap sized to the ImageBuffer
     */
    @Override
    public void allocateBitmap() {
        // The format is always RGBA_8888, whatever the buffer's own format. The bitmap is created
        // before the handler is registered, so mBitmap is already set when the handler receives
        // this.
        allocateBitmap(mImageBuffer.getWidth(), mImageBuffer.getHeight(), ImageBuffer.Format.RGBA_8888);
        mImageBuffer.with(new BitmapBufferHandler(this));
    }
    /**
     * Allocates a bitmap
     * @param width of the bitmap
     * @param height of the bitmap
     * @param format of the bitmap
     */
    @Override
    public void allocateBitmap(int width, int height, ImageBuffer.Format format) {
        android.graphics.Bitmap.Config config;
        // Only RGBA_8888 is supported, and it maps to ARGB_8888. Any other format throws, and a
        // null format throws NullPointerException at the switch.
        switch (format) {
            case RGBA_8888:
                config = android.graphics.Bitmap.Config.ARGB_8888;
                break;
            default:
                throw new RuntimeException("Unsupported ImageBuffer.Format=" + format.name());
        }
        // The overload that takes hasAlpha exists only from API 26 (O). Passing true marks the
        // bitmap as having an alpha channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
             mBitmap = android.graphics.Bitmap.createBitmap(width, height, config, true);
        } else {
            mBitmap = android.graphics.Bitmap.createBitmap(width, height, config);
        }
    }
}
