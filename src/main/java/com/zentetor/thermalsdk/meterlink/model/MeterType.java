package com.zentetor.thermalsdk.meterlink.model;

/**
 * Set by the native layer; the ordinal is sent back to it, so the order stays fixed.
 */
public enum MeterType {
    UNKNOWN
}
