/*
 * Wraps a JavaImageBuffer so it can travel through an Android Parcel. writeToParcel flattens the
 * pixel bytes, format, width, height and stride in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that order and rebuilds the buffer with
 * JavaImageBuffer.Builder.
 */
package com.zentetor.thermalsdk.androidsdk.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.image.ImageBuffer;
import com.zentetor.thermalsdk.image.JavaImageBuffer;

/**
 * Allows Android to parcel the {@link JavaImageBuffer} using parcelable interface
 */
public class ParcelableJavaImageBuffer implements Parcelable {
    private JavaImageBuffer javaImageBuffer;

    public ParcelableJavaImageBuffer(JavaImageBuffer javaImageBuffer) {
        this.javaImageBuffer = javaImageBuffer;
    }

    public JavaImageBuffer getJavaImageBuffer() {
        return javaImageBuffer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The length goes first so the reading side can allocate a byte array of exactly that size
        // before calling readByteArray, which fills an array the caller supplies.
        out.writeInt(javaImageBuffer.pixelBuffer.length);
        out.writeByteArray(javaImageBuffer.pixelBuffer);
        // The format travels as its enum ordinal and is turned back with Format.values(), so both
        // sides must share the same constant order in ImageBuffer.Format.
        out.writeInt(javaImageBuffer.format.ordinal());
        out.writeInt(javaImageBuffer.width);
        out.writeInt(javaImageBuffer.height);
        out.writeInt(javaImageBuffer.stride);
    }

    /**
     * Android looks up this static field by name when unparcelling, and createFromParcel hands off
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<ParcelableJavaImageBuffer> CREATOR = new Parcelable.Creator<ParcelableJavaImageBuffer>() {

        @Override
        public ParcelableJavaImageBuffer createFromParcel(Parcel source) {
            return new ParcelableJavaImageBuffer(source);
        }

        @Override
        public ParcelableJavaImageBuffer[] newArray(int size) {
            return new ParcelableJavaImageBuffer[size];
        }
    };

    /**
     * We need to fetch the data in same order as we put in
     * @param in parcelled java image buffer to build the java image buffer from
     */
    public ParcelableJavaImageBuffer(Parcel in) {
        byte[] pixelBuffer = new byte[in.readInt()];
        in.readByteArray(pixelBuffer);
        javaImageBuffer = new JavaImageBuffer.Builder().pixelBuffer(pixelBuffer)
                .format(ImageBuffer.Format.values()[in.readInt()])
                .width(in.readInt())
                .height(in.readInt())
                .stride(in.readInt())
                .build();
    }


}
