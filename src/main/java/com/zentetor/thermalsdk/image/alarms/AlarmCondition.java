package com.zentetor.thermalsdk.image.alarms;

/**
 * A collection of enumerators for the possible alarm conditions
 */
public enum AlarmCondition
{
    /**
     * Reordering these constants changes their ordinal() values.
     */
    BELOW,
    ABOVE,
    MATCH,
    INVALID
}
