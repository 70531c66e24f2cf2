/*
 * Turns arbitrary message strings into error codes of one shared category. createErrorCode stores
 * each distinct message once in a list and passes its 1-based position to the inherited
 * createErrorCode(int). getMessage maps such a value back to the stored text.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

import java.util.ArrayList;

/**
 * Maps exception messages to error codes; each distinct message gets its own code.
 */
public final class ExceptionErrorCategory extends ErrorCategory {

    private static ExceptionErrorCategory singletonInstance = null;

    public static ExceptionErrorCategory getInstance() {
        if (singletonInstance == null) {
            singletonInstance = new ExceptionErrorCategory();
        }
        return singletonInstance;
    }

    private ArrayList<String> errorMessages = new ArrayList<>();

    private ExceptionErrorCategory() {
    }

    public ErrorCode createErrorCode(String message) {
        int errorValue = insertMessage(message);
        return createErrorCode(errorValue);
    }

    /**
     * @param index The numeric errorCode from an ErrorCode(value)
     */
    @Override
    public String getMessage(int index) {
        // Codes are 1-based, so value 1 reads list slot 0; a value of 0, or one above the list
        // size, throws IndexOutOfBoundsException.
        return errorMessages.get(index - 1);
    }

    /**
     * Repeated messages reuse their first code. With the list ["a","b"], "b" is found at index 1
     * and returns 2, while a new "c" is appended and returns the new size, 3.
     */
    private int insertMessage(String errText) {
        int index = errorMessages.indexOf(errText);
        if (index == -1) {
            errorMessages.add(errText);
            return errorMessages.size();
        } else
            return ++index;
    }

}
