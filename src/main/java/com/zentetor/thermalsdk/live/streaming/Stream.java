package com.zentetor.thermalsdk.live.streaming;

/**
 * A stream of a connected camera; handed out by the native core.
 */
public final class Stream {

    /**
     * @return true while the stream can be rendered.
     */
    public boolean isValid() {
        return isValidNative();
    }

    private native boolean isValidNative();
}
