package com.zentetor.thermalsdk.image.fusion;

/**
 * Settings of the visual only fusion mode; handed out by the native core.
 */
public class VisualOnly {
}
