package com.zentetor.thermalsdk.meterlink;

/**
 * A failure of a meterlink device, with its type.
 */
public class MeterlinkException extends Exception {

    public final MeterlinkExceptionType type;

    public MeterlinkException(MeterlinkExceptionType type) {
        this(type, type.name());
    }

    public MeterlinkException(MeterlinkExceptionType type, String message) {
        super(message);
        this.type = type;
    }
}
