package com.zentetor.thermalsdk.image;

public class DisplaySettings {
  /**
   * Zoom factor in the picture.
   */
  public final float zoomFactor;

  /**
   * Pan in X direction in the display.
   */
  public final int zoomPanX;

  /**
   * Pan in Y direction in the display.
   */
  public final int zoomPanY;

  /**
   * No validation: any zoom factor, including zero or negative, and any pan value is kept as
   * given.
   */
  public DisplaySettings(final float zoomFactor, final int zoomPanX, final int zoomPanY) {
    this.zoomFactor = zoomFactor;
    this.zoomPanX = zoomPanX;
    this.zoomPanY = zoomPanY;
  }

  @Override
  public String toString() {
    return new StringBuilder("DisplaySettings{")
            .append("zoomFactor=").append(zoomFactor)
            .append(", zoomPanX=").append(zoomPanX)
            .append(", zoomPanY=").append(zoomPanY)
            .append('}')
            .toString();
  }
}
