package com.zentetor.thermalsdk.live.streaming;

import java.nio.Buffer;

/**
 * Interface to all frame features
 */
public class Frame {
    private Buffer data;

    /**
     * Get data buffer for frame data
     * @return data buffer for frame data
     */
    public Buffer getData() {
        return data;
    }

    /**
     * Get frame type
     * @return frame type
     */
    public FrameType getType() {
        // Always reports VISUAL, whatever the buffer holds; THERMAL and DUAL are never returned
        // here.
        return FrameType.VISUAL;
    }
}
