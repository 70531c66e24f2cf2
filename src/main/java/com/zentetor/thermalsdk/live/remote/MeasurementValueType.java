/*
 * Picks the value that markerValue reads for the cold-spot, hot-spot and average accessors.
 */
package com.zentetor.thermalsdk.live.remote;

@SuppressWarnings("unused")
public enum MeasurementValueType
{
    MIN, MAX, AVERAGE
}
