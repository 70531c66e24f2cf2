package com.zentetor.thermalsdk.live.remote;

/**
 * A point in time as a camera stores it: milliseconds since the epoch.
 */
public final class LocalDateTime
{
    public final long millis;

    private LocalDateTime(long millis)
    {
        this.millis = millis;
    }

    public static LocalDateTime of(long millis)
    {
        return new LocalDateTime(millis);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof LocalDateTime && millis == ((LocalDateTime) o).millis;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(millis);
    }
}
