/*
 * Turns import failures into ErrorCode values and back into text. Each Errc constant's ordinal
 * becomes the integer value of a code made by the one shared category, and getMessage maps that
 * value back through Errc.values() to a fixed message.
 */
package com.zentetor.thermalsdk.androidsdk.live.importing;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

public final class ImportErrorCategory extends ErrorCategory {
    private static ImportErrorCategory singletonInstance;

    public static ImportErrorCategory getInstance()
    {
        if( singletonInstance == null )
        {
            singletonInstance = new ImportErrorCategory();
        }
        return singletonInstance;
    }

    private ImportErrorCategory()
    {
    }

    public static ErrorCode createErrorCode(Errc errc)
    {
        return getInstance().createErrorCode( errc.ordinal() );
    }

    @Override
    public String getMessage(int errorValue)
    {
        // The value is used as an index into Errc.values(), so inserting or reordering constants
        // changes which message an existing code value shows.
        return getMessage( Errc.values()[errorValue] );
    }

    private String getMessage(Errc errc)
    {
        switch ( errc ) {
            case OK:
                return "";
            case CANT_INIT_SYSTEM_USB_SERVICE:
                return "Can't init SystemService (USB_SERVICE)";
            case CANT_OPEN_USB_DEVICE:
                return "Can't open USB device. Make sure you have proper access permissions.";
            case MASS_STORAGE_NOT_READY:
                return "Mass storage root is not prepared.";
            case FILE_NOT_FOUND:
                return "Unable to find specified file.";
            case GENERAL_IO_ERROR:
                return "General IO exception occurred. See LogCat output for details.";
            default:
                return "Unknown error";
        }
    }

    public enum Errc
    {
        OK,
        CANT_INIT_SYSTEM_USB_SERVICE,
        CANT_OPEN_USB_DEVICE,
        MASS_STORAGE_NOT_READY,
        FILE_NOT_FOUND,
        GENERAL_IO_ERROR,
    }
}
