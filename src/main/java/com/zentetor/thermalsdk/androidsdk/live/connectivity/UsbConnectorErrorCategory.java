/*
 * Maps Errc onto ErrorCodes of one lazily made category, using the ordinal as the numeric code,
 * and maps a code back to its English message. createErrorCode(Errc) goes through getInstance, so
 * the first such call builds the instance and runs ErrorCategory's native registration.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

/**
 * Errors of the USB connection to a camera.
 */
public final class UsbConnectorErrorCategory extends ErrorCategory {

    /**
     * Codes are ordinals, so OK is 0. The constant order must stay fixed.
     */
    public enum Errc {
        OK,
        /**
         * Ordinal 1. Each later constant is one higher, so CANT_SEND_DATA is 7 and
         * INCORRECT_USB_STATE is 8.
         */
        INVALID_USB_REFERENCE,
        GENERAL_IO_ERROR,
        INVALID_PARAMETERS,
        USB_PERMISSIONS_NOT_GRANTED_FOR_DEVICE,
        CANT_OPEN_USB_DEVICE,
        UNABLE_TO_CLAIM_INTERFACE,
        CANT_SEND_DATA,
        INCORRECT_USB_STATE
    }

    public static ErrorCode createErrorCode(Errc errc) {
        // For example, CANT_OPEN_USB_DEVICE becomes code 5 in this category.
        return getInstance().createErrorCode(errc.ordinal());
    }

    public static UsbConnectorErrorCategory getInstance() {
        // Built on first use, so native registration happens then and not when the class loads.
        if (singletonInstance == null) {
            singletonInstance = new UsbConnectorErrorCategory();
        }
        return singletonInstance;
    }

    private static UsbConnectorErrorCategory singletonInstance = null;

    private UsbConnectorErrorCategory() {
    }

    /**
     * @param index The numeric errorCode from an ErrorCode(value)
     */
    @Override
    public String getMessage(int index) {
        // The code selects the constant by position: 8 gives INCORRECT_USB_STATE. A code below 0
        // or above 8 throws ArrayIndexOutOfBoundsException here, before the switch.
        return getMessage(Errc.values()[index]);
    }

    private String getMessage(Errc errc) {
        switch (errc) {
            // Success has an empty message.
            case OK: return "";
            case INVALID_USB_REFERENCE: return "The USB connection is no longer current.";
            case GENERAL_IO_ERROR: return "USB input/output error.";
            case INVALID_PARAMETERS: return "Invalid parameters or no such USB device.";
            case USB_PERMISSIONS_NOT_GRANTED_FOR_DEVICE: return "USB permission not granted for the device.";
            case CANT_OPEN_USB_DEVICE: return "Cannot open the USB device.";
            case UNABLE_TO_CLAIM_INTERFACE: return "Unable to claim the USB interface.";
            case CANT_SEND_DATA: return "Cannot send data to the USB device.";
            case INCORRECT_USB_STATE: return "The USB connection is in a bad state.";
            default: return "Unknown error.";
        }
    }
}
