/*
 * Maps network discovery outcomes to codes of one shared, lazily created category by enum ordinal,
 * and maps those codes back to message text, in the same way as the USB category.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

public final class WifiErrorCategory extends ErrorCategory {

    /**
     * OK has ordinal 0 and an empty message; the three failures take codes 1 to 3 in declaration
     * order.
     */
    public enum Errc {
        OK,
        NO_NETWORK_CONNECTION_AVAILABLE,
        INVALID_NETWORK,
        NETWORK_DISCONNECTED
    }

    public static ErrorCode createErrorCode(Errc errc) {
        return getInstance().createErrorCode(errc.ordinal());
    }

    public static WifiErrorCategory getInstance() {
        if (singletonInstance == null) {
            singletonInstance = new WifiErrorCategory();
        }
        return singletonInstance;
    }

    private static WifiErrorCategory singletonInstance = null;

    private WifiErrorCategory() {
    }

    /**
     * @param index The numeric errorCode from an ErrorCode(value)
     */
    @Override
    public String getMessage(int index) {

        // The enum is looked up by ordinal, so any value outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        return getMessage(Errc.values()[index]);

    }

    private String getMessage(Errc errc) {
        switch (errc) {
            case OK: return "";
            case NO_NETWORK_CONNECTION_AVAILABLE: return "No Wifi network connection available.";
            case INVALID_NETWORK: return "Cannot perform discovery on this network.";
            case NETWORK_DISCONNECTED: return "Discovery interrupted - current network disconnected.";
            default: return "Unknown error.";

        }
    }
}
