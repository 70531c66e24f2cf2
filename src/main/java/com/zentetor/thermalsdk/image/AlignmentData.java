package com.zentetor.thermalsdk.image;

/**
 *  Contains alignment data.
 */
public class AlignmentData {

  /**
   * Image width
   */
  private int mWidth;

  /**
   * Image height
   */
  private int mHeight;

  /**
   * Pan in X direction
   */
  private int mPanX;

  /**
   * Pan in Y direction
   */
  private int mPanY;

  /**
   * Rotation
   */
  private float mRotation;

  /**
   * Zoom factor
   */
  private float mZoom;

  /**
   * Image width
   *
   * @return width
   */
  public int getWidth() {
    return mWidth;
  }

  /**
   * Get image height
   *
   * @return height
   */
  public int getHeight() {
    return mHeight;
  }

  /**
   * Pan in X direction
   *
   * @return Pan in X direction
   */
  public int getPanX() {
    return mPanX;
  }

  /**
   * Pan in Y direction
   * @return Pan in Y direction
   */
  public int getPanY() {
    return mPanY;
  }

  /**
   * Rotation
   * @return Rotation
   */
  public float getRotation() {
    return mRotation;
  }

  /**
   * Zoom factor
   * @return Zoom
   */
  public float getZoom() {
    return mZoom;
  }

  /**
   * Image width
   * @param value Width
   */
  public void setWidth(int value) {
    // No check: zero or negative sizes are stored as given.
    mWidth = value;
  }
  /**
   * Image height
   * @param value Height
   */
  public void setHeight(int value) {
    mHeight = value;
  }

  /**
   * Pan X
   * @param value Pan X
   */
  public void setPanX(int value) {
    // Pan values may be negative; any int is accepted.
    mPanX = value;
  }

  /**
   * Pan Y
   * @param value Pan Y
   */
  public void setPanY(int value) {
    mPanY = value;
  }

  /**
   * Rotation
   * @param value Rotation
   */
  public void setRotation(float value) {
    // Stored as given; the shown code fixes no unit or range for rotation or zoom.
    mRotation = value;
  }

  /**
   * Zoom factor
   * @param value Zoom
   */
  public void setZoom(float value) {
    mZoom = value;
  }

  /**
   * Labels use the field names with their m prefix, not the getter names, so renaming a field
   * means updating the label text here as well.
   */
  @Override
  public String toString() {
    return new StringBuilder("AlignmentData [")
            .append("mWidth=").append(mWidth).append(", ")
            .append("mHeight=").append(mHeight).append(", ")
            .append("mPanX=").append(mPanX).append(", ")
            .append("mPanY=").append(mPanY).append(", ")
            .append("mRotation=").append(mRotation).append(", ")
            .append("mZoom=").append(mZoom)
            .append("]")
            .toString();
  }
}
