/*
 * Declares the driver operations that the USB tasks call on the worker thread: open a device
 * connection, connect with a transport callback, send config and file IO bytes, start and stop
 * frames, and close, plus a status that can be set and read.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.zentetor.thermalsdk.ErrorCode;

public interface UsbDriverInterface {
    enum UsbConnectionStatus {
        NOT_INIT,
        INITIALIZING,
        INITIALIZED,

        DATA_DISCONNECTED,
        DATA_CONNECTING,
        DATA_CONNECTED,
        BAD_STATE,
        DATA_DISCONNECTING
    }

    UsbDeviceConnection openConnection(Context context, UsbDevice usbDevice);

    ErrorCode connect(UsbDevice usbDevice, FLIRUsbDeviceConnection deviceConnection, InternalUsbTransportLayerCallback usbTransportLayerCallback);

    ErrorCode sendConfigData(byte[] bytes);

    ErrorCode startFrames();

    ErrorCode stopFrames();

    ErrorCode sendFileioData(byte[] bytes);

    void close();

    void setStatus(UsbConnectionStatus status);

    UsbConnectionStatus getStatus(String caller);
}
