package com.zentetor.thermalsdk.meterlink.model;

/**
 * Kinds of file a meter transfers. The native layer sends the ordinal, so the order stays fixed.
 */
public enum MeterFileType {
    LOG,
    IMAGE
}
