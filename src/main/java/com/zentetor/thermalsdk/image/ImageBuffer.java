package com.zentetor.thermalsdk.image;

import com.zentetor.thermalsdk.live.Camera.Consumer;

import java.nio.ByteBuffer;

/**
 * The pixels of a rendered image.
 */
public interface ImageBuffer {

  /**
   * Pixel layouts. The ordinal is parcelled, so the order stays fixed.
   */
  enum Format {
    RGBA_8888
  }

  Format getFormat();

  int getHeight();

  byte[] getPixelBuffer();

  int getStride();

  int getWidth();

  /**
   * Lends the pixels to the consumer for the duration of the call.
   */
  void with(Consumer<ByteBuffer> consumer);
}
