package com.zentetor.thermalsdk.live.streaming;

/**
 * Supported stream formats for streaming
 */
public enum StreamFormat {
    /**
     * Sole constant, so any non-null StreamFormat is FFF.
     */
    FFF
}
