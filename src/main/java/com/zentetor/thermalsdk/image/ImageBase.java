package com.zentetor.thermalsdk.image;

/**
 * Base of the images held by the native core: it keeps the native handle and whether this object
 * owns it.
 */
public abstract class ImageBase
{
    private long mNativeHandle = 0;
    private boolean mIsOwned = false;

    protected void setNativeObject(final long nativeHandle, final boolean isOwned)
    {
        mNativeHandle = nativeHandle;
        mIsOwned = isOwned;
    }

    /**
     * Gets the image's pixels as rendered by the current settings.
     */
    public abstract ImageBuffer getImage();

    /**
     * @return The width of the thermal frame, whatever the fusion mode.
     */
    public int getWidth()
    {
        return getWidthNative();
    }

    /**
     * @return The height of the thermal frame, whatever the fusion mode.
     */
    public int getHeight()
    {
        return getHeightNative();
    }

    /**
     * @return The description stored with the image.
     */
    public String getDescription()
    {
        return getDescriptionNative();
    }

    /**
     * Frees an owned native image; a handle owned elsewhere is only forgotten. Calling it again
     * does nothing.
     */
    public void close()
    {
        if (mNativeHandle != 0 && mIsOwned)
        {
            destroyNative();
        }
        mNativeHandle = 0;
    }

    public boolean isClosed()
    {
        return mNativeHandle == 0;
    }

    @Override
    protected void finalize() throws Throwable
    {
        close();
    }

    private native int getWidthNative();

    private native int getHeightNative();

    private native String getDescriptionNative();

    private native void destroyNative();
}
