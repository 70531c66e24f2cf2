package com.zentetor.thermalsdk.image;

import java.util.Objects;

public class Rectangle {
  public final int x;
  public final int y;
  public final int width;
  public final int height;

  /**
   * Validation runs after the fields are assigned. An invalid value throws
   * IllegalArgumentException, and no Rectangle is returned.
   */
  public Rectangle(final int x, final int y, final int width, final int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    verifyInputValues();
  }

  /**
   * Checks run in the order x, y, width, height, and only the first failure is reported.
   */
  private void verifyInputValues() {
    if (x < 0) {
      throw new IllegalArgumentException("Can't create a rectangle with negative x value:" + x);
    }
    if (y < 0) {
      throw new IllegalArgumentException("Can't create a rectangle with negative y value:" + y);
    }
    if (width < 0) {
      throw new IllegalArgumentException("Can't create a rectangle with negative width value:" + width);
    }
    if (height < 0) {
      throw new IllegalArgumentException("Can't create a rectangle with negative height value:" + height);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    final Rectangle rectangle = (Rectangle) o;
    return (x == rectangle.x) && (y == rectangle.y) && (width == rectangle.width) && (height == rectangle.height);
  }

  @Override
  public int hashCode() {
    return Objects.hash(x, y, width, height);
  }

  @Override
  public String toString() {
    return "Rectangle{x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + '}';
  }
}
