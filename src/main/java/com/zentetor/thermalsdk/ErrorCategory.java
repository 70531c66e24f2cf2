package com.zentetor.thermalsdk;

/**
 * A family of error codes defined in Java. The native core knows each category by its handle and
 * asks {@link #getMessage(int)} for the message of one of its codes.
 */
public abstract class ErrorCategory
{
    /**
     * Set once, so every ErrorCode of this category carries the same category value and codes of
     * one category compare equal by their numeric code alone.
     */
    private final long mNativeCategory;

    protected ErrorCategory()
    {
        mNativeCategory = registerNative();
    }

    /**
     * @param code The numeric code, 0 meaning success.
     * @return An ErrorCode of this category.
     */
    public ErrorCode createErrorCode(final int code)
    {
        return new ErrorCode(code, mNativeCategory);
    }

    /**
     * @param code The numeric code of an ErrorCode of this category.
     * @return The message in English.
     */
    public abstract String getMessage(int code);

    private native long registerNative();
}
