package com.zentetor.thermalsdk.image.fusion;

/**
 * Settings of the MSX fusion mode; handed out by the native core.
 */
public class Msx {
}
