/*
 * Holds one image as a raw pixel byte array together with its format, width, height and stride,
 * all fixed at construction. The public constructor checks nothing; the Builder rejects a null
 * format or buffer and negative sizes before calling it. Equality and hashing cover the pixel
 * contents, not just the array reference.
 */
package com.zentetor.thermalsdk.image;

import com.zentetor.thermalsdk.live.Camera.Consumer;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;

//
// Java representation of a native ImageBuffer
//
public class JavaImageBuffer implements ImageBuffer {
    /**
     * Shared, not copied: the constructor stores the caller's array and getPixelBuffer returns
     * that same array, so a write by anyone changes this buffer's contents and its hash.
     */
    public final byte[] pixelBuffer;
    public final int height;
    public final int width;
    public final int stride;
    public final Format format;

    public static class Builder {
        private static void throwIfNegative(String name, int param) {
            if (param < 0) {
                throw new IllegalArgumentException(name + " object is not allowed to be less than 0");
            }
        }

        private static void throwIfNull(String name, Object param) {
            if (param == null) {
                // A null value is reported as IllegalStateException, while a negative size gives
                // IllegalArgumentException.
                throw new IllegalStateException(name + " object is not allowed to be null");
            }
        }

        /**
         * Unset ints stay 0 and pass the negative checks, so build() fails only when format or
         * pixelBuffer is omitted; for example, setting just those two yields width, height and
         * stride of 0.
         */
        private int height;
        private int stride;
        private int width;
        private byte[] pixelBuffer;
        private Format format;

        public JavaImageBuffer build() {
            throwIfNull("format", format);
            throwIfNull("pixelBuffer", pixelBuffer);
            // Only the sign of each size is tested; no size is compared with the buffer length.
            throwIfNegative("width", width);
            throwIfNegative("height", height);
            throwIfNegative("stride", stride);
            return new JavaImageBuffer(pixelBuffer, format, width, height, stride);
        }

        public Builder format(Format format) {
            this.format = format;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder pixelBuffer(byte[] pixelBuffer) {
            this.pixelBuffer = pixelBuffer;
            return this;
        }

        public Builder stride(int stride) {
            this.stride = stride;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        JavaImageBuffer that = (JavaImageBuffer) o;
        return height == that.height &&
                width == that.width &&
                stride == that.stride &&
                Arrays.equals(pixelBuffer, that.pixelBuffer) &&
                format == that.format;
    }

    @Override
    public Format getFormat() {
        return format;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public byte[] getPixelBuffer() {
        return pixelBuffer;
    }

    @Override
    public int getStride() {
        return stride;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode hashes the bytes, so the result agrees with the Arrays.equals test in
        // equals.
        int result = Objects.hash(height, width, stride, format);
        result = 31 * result + Arrays.hashCode(pixelBuffer);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("JavaImageBuffer")
                .append("{format=").append(format)
                .append(", pixelBufferLength=").append(pixelBuffer.length)
                .append(", height=").append(height)
                .append(", width=").append(width)
                .append(", stride=").append(stride)
                .append('}');
        return builder.toString();
    }

    @Override
    public void with(Consumer<ByteBuffer> consumer) {
        // ByteBuffer.wrap shares pixelBuffer, so writes through the consumer's buffer change this
        // image's pixels.
        consumer.accept(ByteBuffer.wrap(pixelBuffer));
    }

    public JavaImageBuffer(byte[] pixelBuffer, Format format, int width, int height, int stride) {
        this.pixelBuffer = pixelBuffer;
        this.format = format;
        this.width = width;
        this.height = height;
        this.stride = stride;
    }

    private JavaImageBuffer() {
        this.pixelBuffer = null;
        // This private constructor leaves the sizes at -1 and the references at null, values that
        // build() would refuse.
        this.height = -1;
        this.width = -1;
        this.stride = -1;
        this.format = null;
    }
}
