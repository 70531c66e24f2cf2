package com.zentetor.thermalsdk.image;

/**
 * The temperature scale of an image; handed out by the native core.
 */
public class Scale {
}
