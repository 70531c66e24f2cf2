package com.zentetor.thermalsdk.image.fusion;

/**
 * Settings of the alpha blending fusion mode; handed out by the native core.
 */
public class Blending {
}
