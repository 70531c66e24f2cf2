package com.zentetor.thermalsdk.androidsdk.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.IpSettings;

/**
 * Allows Android to parcel the {@link Identity} using parcelable interface
 */
public class ParcelableIdentity implements Parcelable {
    private Identity identity;

    public ParcelableIdentity(Identity identity) {
        this.identity = identity;
    }

    public Identity getIdentity() {
        return identity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Both enums are sent as ordinals and read back with values()[ordinal], so the enum order
        // must match on both sides.
        out.writeInt(identity.communicationInterface.ordinal());
        out.writeInt(identity.cameraType.ordinal());
        out.writeString(identity.deviceId);
        // Null ipSettings are written as a null parcelable, which the constructor reads back as null.
        out.writeParcelable(identity.ipSettings != null ? new ParcelableIpSettings(identity.ipSettings) : null, flags);
    }

    public static final Parcelable.Creator<ParcelableIdentity> CREATOR = new Parcelable.Creator<ParcelableIdentity>() {

        @Override
        public ParcelableIdentity createFromParcel(Parcel source) {
            return new ParcelableIdentity(source);
        }

        @Override
        public ParcelableIdentity[] newArray(int size) {
            return new ParcelableIdentity[size];
        }
    };

    /**
     * We need to fetch the data in same order as we put in
     * @param in parcelled Identity
     */
    public ParcelableIdentity(Parcel in) {
        CommunicationInterface communicationInterface = CommunicationInterface.values()[in.readInt()];
        CameraType type = CameraType.values()[in.readInt()];
        String deviceId = in.readString();
        // The class loader of ParcelableIpSettings lets readParcelable find its CREATOR. A null
        // result leaves ipSettings null.
        ParcelableIpSettings parcelableIpSettings = in.readParcelable(ParcelableIpSettings.class.getClassLoader());
        IpSettings ipSettings = parcelableIpSettings != null ? parcelableIpSettings.getIpSettings() : null;
        identity = new Identity(communicationInterface, type, deviceId, ipSettings);
    }
}
