/*
 * Wraps an AdapterInfo so it can pass through an Android Parcel, which ParcelableIpSettings uses
 * for its nested adapter. writeToParcel emits four strings and a wireless flag, and the Parcel
 * constructor, reached through CREATOR, reads them in the same order into AdapterInfo.Builder.
 */
package com.zentetor.thermalsdk.androidsdk.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.live.AdapterInfo;

/**
 * Allows Android to parcel the {@link AdapterInfo} using parcelable interface
 */
public class ParcelableAdapterInfo implements Parcelable {
    private AdapterInfo adapterInfo;

    public ParcelableAdapterInfo(AdapterInfo adapterInfo) {
        this.adapterInfo = adapterInfo;
    }

    public AdapterInfo getAdapterInfo() {
        return adapterInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (adapterInfo != null) {
            out.writeString(adapterInfo.name);
            out.writeString(adapterInfo.macAddress);
            out.writeString(adapterInfo.ipAddress);
            out.writeString(adapterInfo.mask);
            // The boolean is encoded as an int, 1 for wireless and 0 otherwise, and the reader
            // treats only 1 as true.
            out.writeInt(adapterInfo.isWireless ? 1 : 0);
        }
    }

    public static final Parcelable.Creator<ParcelableAdapterInfo> CREATOR = new Parcelable.Creator<ParcelableAdapterInfo>() {

        @Override
        public ParcelableAdapterInfo createFromParcel(Parcel source) {
            return new ParcelableAdapterInfo(source);
        }

        @Override
        public ParcelableAdapterInfo[] newArray(int size) {
            return new ParcelableAdapterInfo[size];
        }
    };

    /**
     * We need to fetch the data in same order as we put in
     * @param in parcelled AdapterInfo
     */
    public ParcelableAdapterInfo(Parcel in) {
        AdapterInfo.Builder builder = new AdapterInfo.Builder();
        // Reads must mirror writeToParcel exactly: name, MAC address, IP address, mask, then the
        // flag; swapping two string reads would silently put one value in another's field.
        adapterInfo = builder
                .name(in.readString())
                .macAddress(in.readString())
                .ipAddress(in.readString())
                .mask(in.readString())
                .isWireless(in.readInt() == 1)
                .build();
    }

}
