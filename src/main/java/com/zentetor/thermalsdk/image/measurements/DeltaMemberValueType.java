package com.zentetor.thermalsdk.image.measurements;

/**
 * Which value of a member shape a delta measurement uses.
 */
public enum DeltaMemberValueType
{
    MIN,
    MAX,
    AVG
}
