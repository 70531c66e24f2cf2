/*
 * Wraps an IpSettings so it can pass through an Android Parcel, nesting its AdapterInfo as a
 * ParcelableAdapterInfo. writeToParcel emits five strings, two int-encoded flags and the nested
 * parcelable, and the Parcel constructor, reached through CREATOR, reads them in the same order
 * into IpSettings.Builder, with readAdapterInfoFromParcel unwrapping the adapter.
 */
package com.zentetor.thermalsdk.androidsdk.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.live.AdapterInfo;
import com.zentetor.thermalsdk.live.IpSettings;

/**
 * Allows Android to parcel the {@link IpSettings} using parcelable interface
 */
public class ParcelableIpSettings implements Parcelable {
    private IpSettings ipSettings;

    public ParcelableIpSettings(IpSettings ipSettings) {
        this.ipSettings = ipSettings;
    }

    public IpSettings getIpSettings() {
        return ipSettings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (ipSettings != null) {
            out.writeString(ipSettings.hostTarget);
            out.writeString(ipSettings.ipAddress);
            out.writeString(ipSettings.macAddress);
            out.writeString(ipSettings.defaultGateway);
            out.writeString(ipSettings.subnetMask);
            // Both flags are stored as 1 or 0 and read back as true only for 1; DHCP comes before
            // validity on both sides.
            out.writeInt(ipSettings.isDhcpEnabled ? 1 : 0);
            out.writeInt(ipSettings.isValid ? 1 : 0);
            // The adapter info is written last as a nested parcelable, null when there is none, and
            // the constructor reads it last with readParcelable.
            out.writeParcelable(ipSettings.adapterInfo != null ? new ParcelableAdapterInfo(ipSettings.adapterInfo) : null, flags);
        }
    }

    public static final Parcelable.Creator<ParcelableIpSettings> CREATOR = new Parcelable.Creator<ParcelableIpSettings>() {

        @Override
        public ParcelableIpSettings createFromParcel(Parcel source) {
            return new ParcelableIpSettings(source);
        }

        @Override
        public ParcelableIpSettings[] newArray(int size) {
            return new ParcelableIpSettings[size];
        }
    };

    /**
     * We need to fetch the data in same order as we put in
     * @param in parcelled IpSettings
     */
    public ParcelableIpSettings(Parcel in) {
        IpSettings.Builder ipBuilder = new IpSettings.Builder();
        // The chained builder calls evaluate their arguments left to right, so the reads run from
        // hostTarget through isValid and then the adapter, matching the write sequence.
        ipSettings = ipBuilder
                .hostTarget(in.readString())
                .ipAddress(in.readString())
                .macAddress(in.readString())
                .defaultGateway(in.readString())
                .subnetMask(in.readString())
                .isDhcpEnabled(in.readInt() == 1)
                .isValid(in.readInt() == 1)
                .adapterInfo(readAdapterInfoFromParcel(in))
                .build();
    }

    /**
     * Reads the nested parcelable with the ParcelableAdapterInfo class loader so its CREATOR can
     * be found, then unwraps it, giving null where a null parcelable was written.
     */
    private AdapterInfo readAdapterInfoFromParcel(Parcel in) {
        ParcelableAdapterInfo parcelableAdapterInfo = in.readParcelable(ParcelableAdapterInfo.class.getClassLoader());
        return parcelableAdapterInfo != null ? parcelableAdapterInfo.getAdapterInfo() : null;
    }
}
