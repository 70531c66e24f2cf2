/*
 * Holds an integer code and a category value reported by the native core. Equality and hashing use
 * both fields, while the message text comes from a native method unless the static unit-test flag
 * is set.
 */
package com.zentetor.thermalsdk;

import java.util.Objects;

/**
 * Will return reports from the internal C++ core.
 */
public final class ErrorCode
{

    private static boolean underUnittest = false;

    private int code;

    /**
     * Indicate the category of the root of this error.
     */
    private long nativeCategory;

    public ErrorCode(final int code, final long nativeCategory)
    {
        this.code = code;
        this.nativeCategory = nativeCategory;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        final ErrorCode errorCode = (ErrorCode) o;
        // Two instances match only when both code and category are equal.
        return Objects.equals(code, errorCode.code) && nativeCategory == errorCode.nativeCategory;
    }

    /**
     * @return Error code.
     */
    public int getCode()
    {
        return code;
    }

    /**
     * @return Error message in English.
     */
    public String getMessage()
    {
        // When the test flag is set, the native library is not called at all.
        if (underUnittest)
        {
            return "under unittest";
        }
        return nativeGetMessage();
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(code, nativeCategory);
    }

    /**
     * Zero means success; any other value, negative ones included, counts as an error.
     */
    public boolean isError()
    {
        return this.code != 0;
    }

    @Override
    public String toString()
    {
        // toString goes through getMessage, so it needs the native library loaded unless the test
        // flag is on.
        return "ErrorCode{" + "message='" + getMessage() + '\'' + ", code=" + getCode() + '}';
    }

    private native String nativeGetMessage();
}
