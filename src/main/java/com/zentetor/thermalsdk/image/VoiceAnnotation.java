package com.zentetor.thermalsdk.image;

import java.io.ByteArrayInputStream;

public class VoiceAnnotation
{
    /**
     * The private constructor means instances cannot be built from Java code outside this class.
     */
    private VoiceAnnotation() {}; // No construction

    /**
     * The format of the audio data.
     */
    private VoiceAnnotationFormat format;

    /**
     * The blob of data.
     */
    private byte[] data;

    /**
     * Gets the audio format of the voice annotation associated with this image.
     * @return The voice's audio format.
     */
    public VoiceAnnotationFormat getSoundFormat()
    {
        return format;
    }

    /**
     * Gets the audio blob
     * @return All the bytes of the audio blob.
     */
    public byte[] getData()
    {
        // Returns the internal array itself, so changes made by the caller alter this annotation
        // and any later streams.
        return data;
    }

    /**
     * Returns an InputStream for the audio data.
     * @return A new InputStream reading the audio data.
     */
    public ByteArrayInputStream getStream()
    {
        // Each call gives an independent stream starting at byte 0. A null data array throws
        // NullPointerException.
        return new ByteArrayInputStream(data);
    }

    @Override public String toString()
    {
        StringBuilder builder = new StringBuilder("VoiceAnnotation {");
        // format must be set, or name() throws NullPointerException. Missing data is shown as 0
        // bytes.
        builder.append(" format: ").append(format.name());
        builder.append(", size: ").append(data != null ? data.length : 0 ).append(" bytes }");
        return builder.toString();
    }
}
