package com.zentetor.thermalsdk.image;

/**
 * A renderer that colours thermal data on a palette and can render its scale.
 */
public interface Colorizer extends Renderer {

  ImageBuffer getScaleImage();

  ThermalValue getScaleRangeMax();

  ThermalValue getScaleRangeMin();

  boolean isAutoScale();

  void setAutoScale(boolean autoScale);

  boolean isRenderScale();

  void setRenderScale(boolean renderScale);
}
