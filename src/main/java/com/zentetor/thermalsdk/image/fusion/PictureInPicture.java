package com.zentetor.thermalsdk.image.fusion;

/**
 * Settings of the picture in picture fusion mode; handed out by the native core.
 */
public class PictureInPicture {
}
