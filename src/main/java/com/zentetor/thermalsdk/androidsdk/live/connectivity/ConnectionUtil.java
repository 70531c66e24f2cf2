/*
 * Static helpers for the USB link to a camera: hex text to bytes and back, and lookup of an
 * attached device for an Identity through UsbManager. A device matches when
 * UsbScanner.isFlirDevice accepts its vendor and product ids and its product name equals
 * identity.deviceId. hasWelreRaPermission builds on that lookup.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.zentetor.thermalsdk.androidsdk.live.discovery.UsbScanner;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.log.ThermalLog;

/**
 * Helpers of the USB connection to a camera.
 */
public final class ConnectionUtil {

    private ConnectionUtil() {
    }

    /**
     * @param hex Pairs of hex digits, such as "CC01".
     */
    public static byte[] hex2Byte(String hex) {
        // Each pair of characters becomes one byte. An odd trailing character is dropped by the
        // integer halving, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps only the low eight bits, so a pair above 7F, such as CC, becomes a
            // negative byte.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        return ThermalLog.bytesToHex(bytes);
    }

    /**
     * @return The attached camera that UsbScanner named as this identity, or null.
     */
    public static UsbDevice findDevice(Identity identity, Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            // String.valueOf turns a null product name into "null", so the equals call does not
            // throw for a device that reports no name.
            if (UsbScanner.isFlirDevice(device.getVendorId(), device.getProductId())
                    && String.valueOf(device.getProductName()).equals(identity.deviceId)) {
                return device;
            }
        }
        return null;
    }

    public static boolean hasWelreRaPermission(Identity identity, Context context) {
        UsbDevice device = findDevice(identity, context);
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Returns false when no matching device is attached, without asking UsbManager.
        return device != null && usbManager.hasPermission(device);
    }
}
