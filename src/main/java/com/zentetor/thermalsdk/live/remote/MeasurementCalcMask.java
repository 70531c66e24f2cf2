package com.zentetor.thermalsdk.live.remote;

/**
 * The values a remote measurement shape calculates.
 */
public enum MeasurementCalcMask
{
    MIN,
    MAX,
    AVERAGE
}
