/*
 * Checks that Identity compares by value. Identities with the same interface, camera type, device
 * id and equal IP settings are equal and share a hash code, so one can remove the other from a
 * list. A different interface or device id makes them unequal.
 */
package com.zentetor.thermalsdk.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IdentityTest {

    @Test
    public void identitiesBuiltAgainCompareByValue() {
        IpSettings ip = new IpSettings.Builder().ipAddress("127.0.0.10").build();
        Identity found = new Identity(CommunicationInterface.NETWORK, CameraType.GENERIC, "cam@127.0.0.10", ip);
        // A second IpSettings built with the same address, so the equality below also needs
        // IpSettings to compare by value.
        Identity lost = new Identity(CommunicationInterface.NETWORK, CameraType.GENERIC, "cam@127.0.0.10",
                new IpSettings.Builder().ipAddress("127.0.0.10").build());

        assertEquals(found, lost);
        assertEquals(found.hashCode(), lost.hashCode());
        // As a scanner forgets a lost camera: a fresh identity removes the one found.
        List<Identity> foundDevices = new ArrayList<>();
        foundDevices.add(found);
        foundDevices.remove(lost);
        assertFalse(foundDevices.contains(found));

        assertNotEquals(found, new Identity(CommunicationInterface.USB, CameraType.GENERIC, "cam@127.0.0.10", ip));
        assertNotEquals(found, new Identity(CommunicationInterface.NETWORK, CameraType.GENERIC, "other@127.0.0.10", ip));
    }
}
