package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import java.nio.ByteBuffer;

/**
 * A direct buffer that USB requests read into.
 */
public final class FLIRByteBuffer {

    private final ByteBuffer buffer;

    private FLIRByteBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public static FLIRByteBuffer allocate(int capacity) {
        return new FLIRByteBuffer(ByteBuffer.allocateDirect(capacity));
    }

    public void clear() {
        buffer.clear();
    }

    /**
     * @return The buffer to hand to a request.
     */
    public ByteBuffer get() {
        return buffer;
    }

    /**
     * @return A copy of the bytes the last request filled.
     */
    public byte[] getData() {
        ByteBuffer filled = buffer.duplicate();
        filled.flip();
        byte[] data = new byte[filled.remaining()];
        filled.get(data);
        return data;
    }
}
