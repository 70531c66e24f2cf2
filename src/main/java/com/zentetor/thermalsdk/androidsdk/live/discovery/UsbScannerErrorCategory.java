/*
 * Gives each USB scanner failure a numeric code in one shared category. createErrorCode passes the
 * enum ordinal to the inherited createErrorCode(int), and getMessage turns that number back into
 * the enum and its user-facing text. The single instance is created lazily on first use.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

/**
 * Singleton ErrorCategory for collection all UsbScanner specific errorMessages and ErrorCodes
 */
public final class UsbScannerErrorCategory extends ErrorCategory {

    private static UsbScannerErrorCategory singletonInstance = null;

    /**
     * Codes are the constants' ordinals, so inserting or reordering constants changes the number
     * of every later one; USB_HOST_UNSUPPORTED is 1 only while it is second.
     */
    public enum Errc {
        CANT_INIT_SYSTEM_USB_SERVICE,
        USB_HOST_UNSUPPORTED,
        FAILED_TO_CONNECT_UNPLUGGED,
        FAILED_TO_CONNECT_TRY_RESTARTING,
        DEVICE_PERMISSION_DENIED,
        CANT_OPEN_USB_DEVICE
    };

    public static ErrorCode createErrorCode(Errc errc) {
        return getInstance().createErrorCode(errc.ordinal());
    }

    public static UsbScannerErrorCategory getInstance() {
        if (singletonInstance == null) {
            singletonInstance = new UsbScannerErrorCategory();
        }
        return singletonInstance;
    }

    private UsbScannerErrorCategory() {
    }

    /**
     * @param index The numeric errorCode from an ErrorCode(value)
     */
    @Override
    public String getMessage(int index) {
        // values() is indexed by ordinal, so value 1 gives USB_HOST_UNSUPPORTED, while a negative
        // value or one of 6 or more throws ArrayIndexOutOfBoundsException.
        return getMessage(Errc.values()[index]);
    }

    private String getMessage(Errc errc) {
        switch (errc) {
            case CANT_INIT_SYSTEM_USB_SERVICE:
                return "Can't init SystemService (USB_SERVICE)";
            case USB_HOST_UNSUPPORTED:
                return "USB_HOST feature is not supported by this device.";
            case FAILED_TO_CONNECT_UNPLUGGED:
                return "Connection failed. Please check if USB device is plugged in and powered on.";
            case FAILED_TO_CONNECT_TRY_RESTARTING:
                return "Connection failed. Try restarting your USB device.";
            case DEVICE_PERMISSION_DENIED:
                return "No Android USB permission to the device granted";
            case CANT_OPEN_USB_DEVICE:
                return "Can't open USB device. Make sure you have proper access permissions.";
            default:
                return "Unknown error";
        }
    }
}
