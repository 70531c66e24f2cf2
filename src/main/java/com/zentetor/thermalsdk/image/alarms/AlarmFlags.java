package com.zentetor.thermalsdk.image.alarms;

/**
 * A collection of enumerators for possible alarm flags
 *
 */
public enum AlarmFlags
{
    /**
     * Reordering these constants changes their ordinal() values.
     */
    NONE,
    ISO_INDICATION,
    ISO_COVERAGE
}
