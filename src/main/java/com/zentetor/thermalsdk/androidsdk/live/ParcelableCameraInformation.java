/*
 * Wraps a CameraInformation so it can pass through an Android Parcel. writeToParcel writes
 * thirteen values, eleven strings and two ints, in a fixed sequence, and the Parcel constructor,
 * reached through CREATOR, reads the same sequence into CameraInformation.Builder.
 */
package com.zentetor.thermalsdk.androidsdk.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.live.CameraInformation;

/**
 * Allows Android to parcel the {@link CameraInformation} using parcelable interface
 */
public class ParcelableCameraInformation implements Parcelable  {
    private CameraInformation cameraInformation;

    public ParcelableCameraInformation(CameraInformation cameraInformation) {
        this.cameraInformation = cameraInformation;
    }

    public CameraInformation getCameraInformation() {
        return cameraInformation;
    }

    /**
     * Returns 0 because the written values include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(cameraInformation.name);
        out.writeString(cameraInformation.displayName);
        out.writeString(cameraInformation.description);
        out.writeString(cameraInformation.serialNumber);
        out.writeString(cameraInformation.osImageKitName);
        out.writeString(cameraInformation.swCombinationVersion);
        out.writeString(cameraInformation.confKitName);
        out.writeString(cameraInformation.article);
        out.writeString(cameraInformation.date);
        // Width and height are the only ints, written as the 10th and 11th values between date and
        // firmwareRevision; the constructor reads them at the same positions with readInt.
        out.writeInt(cameraInformation.width);
        out.writeInt(cameraInformation.height);
        out.writeString(cameraInformation.firmwareRevision);
        out.writeString(cameraInformation.hwType);
    }

    /**
     * Android locates this static CREATOR field by name to unparcel the class, and newArray
     * supplies typed arrays for parcelled arrays of this type.
     */
    public static final Parcelable.Creator<ParcelableCameraInformation> CREATOR = new Parcelable.Creator<ParcelableCameraInformation>() {

        @Override
        public ParcelableCameraInformation createFromParcel(Parcel source) {
            return new ParcelableCameraInformation(source);
        }

        @Override
        public ParcelableCameraInformation[] newArray(int size) {
            return new ParcelableCameraInformation[size];
        }
    };

    /**
     * We need to fetch the data in same order as we put in
     * @param in parcelled CameraInformation
     */
    public ParcelableCameraInformation(Parcel in) {
        CameraInformation.Builder builder = new CameraInformation.Builder();
        // Each read consumes the next value in the stream, so adding or moving a field on one side
        // shifts every later value; for example, dropping the date read would leave width reading
        // from where the date string was written.
        cameraInformation = builder
                .name(in.readString())
                .displayName(in.readString())
                .description(in.readString())
                .serialNumber(in.readString())
                .osImageKitName(in.readString())
                .swCombinationVersion(in.readString())
                .confKitName(in.readString())
                .article(in.readString())
                .date(in.readString())
                .width(in.readInt())
                .height(in.readInt())
                .firmwareRevision(in.readString())
                .hwType(in.readString())
                .build();
    }
}
