/*
 * Abstract holder that pairs a bitmap object of type T with an ImageBuffer. Subclasses report the
 * size and byte count and handle allocation and recycling. This class only stores and returns the
 * two public references.
 */
package com.zentetor.thermalsdk.image;

public abstract class Bitmap<T> {

    public T mBitmap;
    public ImageBuffer mImageBuffer;

    public T getBitMap() {
      return mBitmap;
    }

    public ImageBuffer getBuffer() {
      return mImageBuffer;
    }


    public abstract int getHeight();

    public abstract int getWidth();

    /**
     * @return object allocation in bytes
     */
    public abstract long getAllocationByteCount();

    public abstract void recycle();

    public abstract void allocateBitmap();

    public abstract void allocateBitmap(int width, int height, ImageBuffer.Format format);

    /**
     * Leaves mBitmap null, so getBitMap returns null until a subclass assigns it.
     */
    public Bitmap(ImageBuffer imageBuffer) {
      mBitmap = null;
      mImageBuffer = imageBuffer;
    }

    public Bitmap(T bitmap) {
      this(bitmap, null);
    }

    public Bitmap(T bitmap, ImageBuffer buffer) {
      mBitmap = bitmap;
      mImageBuffer = buffer;
    }
}
