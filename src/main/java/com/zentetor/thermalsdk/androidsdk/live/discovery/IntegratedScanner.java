/*
 * Reports a single integrated camera when a native call, made once at construction, returns a
 * model id. scan only stores the listener. Each poll then either announces the camera the first
 * time, reusing the stored Identity afterwards, or reports INTERFACE_NOT_SUPPORTED on every poll
 * if no id was returned. stop and close do nothing, so this scanner never reports the camera as
 * lost.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.content.Context;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.discovery.CameraScanner;
import com.zentetor.thermalsdk.live.discovery.DiscoveryErrorCode;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;

/**
 * Scanner implementation for an integrated Lepton service. If the service is not present
 * on the device at runtime it will report an unsupported interface to the listener.
 */
public final class IntegratedScanner implements CameraScanner {

    private final String serviceReportedModelId;
    private final boolean leptonServiceIsPresent;

    private DiscoveryEventListener discoveryListener;

    private Identity integratedLeptonIdentity;

    public IntegratedScanner(Context context) {
        // Presence is decided once here and fixed for this object's lifetime; a service that
        // appears later is only seen by a new scanner.
        serviceReportedModelId = nativeGetModelIdIfServiceIsPresent(context);
        leptonServiceIsPresent = serviceReportedModelId != null;
    }

    @Override
    public void close() {
        stop();
    }

    /**
     * poll must follow scan, because discoveryListener is null until scan sets it and either
     * branch would then throw NullPointerException.
     */
    @Override
    public void poll() {
        if(leptonServiceIsPresent) {
            // The null check makes onCameraFound fire at most once per scanner, even across
            // repeated scan calls with different listeners.
            if (integratedLeptonIdentity == null) {
                integratedLeptonIdentity = new Identity(CommunicationInterface.INTEGRATED, CameraType.GENERIC, serviceReportedModelId, null);
                discoveryListener.onCameraFound(integratedLeptonIdentity);
            }
        }else{
            discoveryListener.onDiscoveryError(CommunicationInterface.INTEGRATED, DiscoveryErrorCode.INTERFACE_NOT_SUPPORTED.toErrorCode());
        }
    }

    @Override
    public void scan(DiscoveryEventListener listener) {
        discoveryListener = listener;
    }

    @Override
    public void stop() {
        // NO-OP
    }

    private native static String nativeGetModelIdIfServiceIsPresent(Context context);
}
