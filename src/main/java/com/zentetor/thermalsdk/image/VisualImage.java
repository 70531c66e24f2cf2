package com.zentetor.thermalsdk.image;

/**
 * A visual image acquired from a thermal imaging camera, together with its alignment data.
 */
public final class VisualImage extends ImageBase
{
    @SuppressWarnings("unused")
    private static final String TAG = VisualImage.class.getSimpleName();

    private Bitmap mImage;
    private AlignmentData mAlignmentData;

    @Override
    public JavaImageBuffer getImage()
    {
        // The cast assumes the bitmap's buffer is a JavaImageBuffer; any other type throws
        // ClassCastException, and a null mImage throws NullPointerException.
        return (JavaImageBuffer) mImage.getBuffer();
    }

    /**
     * Get the alignment data from the visual frame.
     *
     * @return the alignment data
     */
    public AlignmentData getAlignmentData()
    {
        return mAlignmentData;
    }

    /**
     * Set the alignment data of the visual frame
     *
     * @param alignmentData the alignment data
     */
    public void setAlignmentData(AlignmentData alignmentData)
    {
        // Stored by reference without a copy; null is accepted and returned as is.
        this.mAlignmentData = alignmentData;
    }
}
