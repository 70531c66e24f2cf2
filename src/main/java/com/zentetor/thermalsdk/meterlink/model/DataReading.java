package com.zentetor.thermalsdk.meterlink.model;

/**
 * A reading from a meter's log; handed out by the native layer.
 */
public class DataReading {
}
