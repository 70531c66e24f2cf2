/*
 * A thin wrapper that forwards each call unchanged to one UsbDeviceConnection and returns its
 * results as they are. get() exposes the wrapped connection for calls the wrapper does not cover.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

/**
 * The open connection to a USB camera; the driver also locks on it.
 */
public final class FLIRUsbDeviceConnection {

    private final UsbDeviceConnection connection;

    public FLIRUsbDeviceConnection(UsbDeviceConnection connection) {
        this.connection = connection;
    }

    public UsbDeviceConnection get() {
        return connection;
    }

    /**
     * Returns false when the interface cannot be claimed. With force true, Android first detaches
     * a kernel driver that holds the interface.
     */
    public boolean claimInterface(UsbInterface usbInterface, boolean force) {
        return connection.claimInterface(usbInterface, force);
    }

    public boolean releaseInterface(UsbInterface usbInterface) {
        return connection.releaseInterface(usbInterface);
    }

    /**
     * Returns the number of bytes transferred, or a negative value on failure. The timeout is in
     * milliseconds.
     */
    public int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        return connection.bulkTransfer(endpoint, buffer, offset, length, timeout);
    }

    public int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        return connection.controlTransfer(requestType, request, value, index, buffer, length, timeout);
    }

    /**
     * Blocks until a queued UsbRequest completes and returns that request, or null on error.
     */
    public UsbRequest requestWait() {
        return connection.requestWait();
    }

    /**
     * Closes the wrapped connection, after which none of the calls above can be used on it.
     */
    public void close() {
        connection.close();
    }
}
