package com.zentetor.thermalsdk.image;

/**
 * Renders images on demand: update() renders the latest data, getImage() returns the result.
 */
public interface Renderer {

  void update();

  ImageBuffer getImage();

  void close();
}
