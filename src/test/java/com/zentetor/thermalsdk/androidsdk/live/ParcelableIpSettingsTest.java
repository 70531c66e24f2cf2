/*
 * Writes two ParcelableIdentity objects and a trailing string into one Parcel, then reads them
 * back in order. The first is a USB identity with null IP settings and the second a network
 * identity that has them. Equal identities and a correct trailing string show that each object's
 * write and read consume the same bytes, including when the IP settings are null.
 */
package com.zentetor.thermalsdk.androidsdk.live;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.IpSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelableIpSettingsTest {

    @Test
    public void missingIpSettingsOrAdapterInfoKeepTheParcelInStep() {
        Identity usb = new Identity(CommunicationInterface.USB, CameraType.GENERIC, "usb-cam", null);
        Identity network = new Identity(CommunicationInterface.NETWORK, CameraType.GENERIC, "cam@127.0.0.10",
                new IpSettings.Builder().ipAddress("127.0.0.10").build());
        final Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new ParcelableIdentity(usb), 0);
        parcel.writeParcelable(new ParcelableIdentity(network), 0);
        parcel.writeString("next");
        // Reading starts from position 0 and must follow the order of the writes.
        parcel.setDataPosition(0);

        ClassLoader loader = ParcelableIdentity.class.getClassLoader();
        assertEquals(usb, parcel.<ParcelableIdentity>readParcelable(loader).getIdentity());
        assertEquals(network, parcel.<ParcelableIdentity>readParcelable(loader).getIdentity());
        // Reading "next" intact proves neither identity left unread bytes or read past its own.
        assertEquals("next", parcel.readString());
        parcel.recycle();
    }
}
