package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;

/**
 * Hears what a scan finds. Only onCameraFound and onDiscoveryError must be implemented.
 */
public interface DiscoveryEventListener {

    void onCameraFound(Identity identity);

    void onDiscoveryError(CommunicationInterface iface, ErrorCode errorCode);

    default void onCameraLost(Identity identity) {
    }

    default void onDiscoveryFinished(CommunicationInterface iface) {
    }
}
