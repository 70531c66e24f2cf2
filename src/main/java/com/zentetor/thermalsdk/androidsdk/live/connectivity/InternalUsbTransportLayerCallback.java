package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCode;

/**
 * Receives what the USB driver reads from a camera, per channel, and its failures.
 */
public interface InternalUsbTransportLayerCallback {

    void onDataReceived(byte[] data, ProtocolType protocolType);

    void onError(ErrorCode errorCode);
}
