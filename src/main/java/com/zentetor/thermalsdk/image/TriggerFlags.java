package com.zentetor.thermalsdk.image;

/**
 * Enumerator of the possible trigger Flags
 */
public enum TriggerFlags
{
    /**
     * Reordering these constants changes their ordinal() values.
     */
    VALID,
    TRIGGERED,
    SLOPE,
    TYPE,
    SER_PORT,
    START,
    STOP
}
