package com.zentetor.thermalsdk.image.fusion;

/**
 * Settings of the thermal fusion mode; handed out by the native core.
 */
public class ThermalFusion {
}
