package com.zentetor.thermalsdk.live.streaming;

/**
 * Frame type (thermal/visual)
 */
public enum FrameType {
    /**
     * Frame.getType only ever yields VISUAL; the other constants are not produced there.
     */
    VISUAL,
    THERMAL,
    DUAL,
}
