/*
 * Each outcome becomes an ErrorCode numbered by its ordinal, and a shared category maps that
 * number back to a message.
 */
package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

/**
 * Errors of a scan. Codes are ordinals, so OK is 0 and the order stays fixed.
 */
public enum DiscoveryErrorCode {
    OK,
    INTERFACE_NOT_SUPPORTED,
    INTERNAL_ERROR;

    public ErrorCode toErrorCode() {
        // For example, INTERNAL_ERROR has ordinal 2, so its code is 2.
        return Category.INSTANCE.createErrorCode(ordinal());
    }

    private static final class Category extends ErrorCategory {
        private static final Category INSTANCE = new Category();

        @Override
        public String getMessage(int index) {
            // An index past the last constant throws before the switch is reached.
            switch (values()[index]) {
                case OK: return "";
                case INTERFACE_NOT_SUPPORTED: return "The communication interface is not supported on this device.";
                case INTERNAL_ERROR: return "Internal error during discovery.";
                default: return "Unknown error.";
            }
        }
    }
}
