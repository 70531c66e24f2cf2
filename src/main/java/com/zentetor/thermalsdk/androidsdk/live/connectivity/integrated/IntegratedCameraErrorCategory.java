package com.zentetor.thermalsdk.androidsdk.live.connectivity.integrated;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

/**
 * Error categories returned (and used by) the integrated camera implementation in Android
 * {@link com.zentetor.thermalsdk.live.Camera} connection code.
 */
public final class IntegratedCameraErrorCategory extends ErrorCategory {

    private static IntegratedCameraErrorCategory singletonInstance;

    private IntegratedCameraErrorCategory () {}

    /**
     * Helper method to convert {@link Errc} to {@link ErrorCode}
     * @param code {@link Errc}
     * @return {@link ErrorCode}
     */
    public static ErrorCode createErrorCode(Errc code) {
        // The error code is the enum ordinal, so reordering Errc changes the codes already handed
        // out.
        return getInstance().createErrorCode(code.ordinal());
    }

    @Override
    public String getMessage(int code) {
        // The code is used as an index into Errc.values(), so a code outside 0..1 throws
        // ArrayIndexOutOfBoundsException instead of reaching the default message.
        return getMessage(Errc.values()[code]);
    }

    private String getMessage(Errc code) {
        String errorMsg;
        switch (code) {
        case CANT_ACCESS_VISUAL_CAMERA:
            errorMsg = "Unable to access visual camera.";
            break;
        case OK:
            errorMsg = "";
            break;
        default:
            errorMsg = "Unknown error";
                break;
        }
        return errorMsg;
    }

    /**
     * Codes are ordinals: OK is 0 and CANT_ACCESS_VISUAL_CAMERA is 1. Add new values at the end so
     * existing codes keep their meaning.
     */
    public enum Errc {
       OK,
       CANT_ACCESS_VISUAL_CAMERA
    }

    private static IntegratedCameraErrorCategory getInstance() {
        if(singletonInstance == null)
        {
            singletonInstance = new IntegratedCameraErrorCategory();
        }
        return singletonInstance;
    }
}
