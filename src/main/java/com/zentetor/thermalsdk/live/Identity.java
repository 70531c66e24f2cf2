package com.zentetor.thermalsdk.live;

import java.util.Objects;

/**
 * Identifies a camera found by discovery: how it is reached, what kind it is and its device id.
 * Two identities are equal when all four values are.
 */
public final class Identity {

    public final CommunicationInterface communicationInterface;
    public final CameraType cameraType;
    public final String deviceId;
    /**
     * Null unless the camera is reached over the network.
     */
    public final IpSettings ipSettings;

    public Identity(CommunicationInterface communicationInterface, CameraType cameraType, String deviceId, IpSettings ipSettings) {
        this.communicationInterface = communicationInterface;
        this.cameraType = cameraType;
        this.deviceId = deviceId;
        this.ipSettings = ipSettings;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Identity identity = (Identity) o;
        return communicationInterface == identity.communicationInterface &&
                cameraType == identity.cameraType &&
                Objects.equals(deviceId, identity.deviceId) &&
                Objects.equals(ipSettings, identity.ipSettings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(communicationInterface, cameraType, deviceId, ipSettings);
    }

    @Override
    public String toString() {
        return "Identity{communicationInterface=" + communicationInterface + ", cameraType=" + cameraType
                + ", deviceId='" + deviceId + "', ipSettings=" + ipSettings + '}';
    }
}
