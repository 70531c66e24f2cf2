/*
 * Immutable circle given by an integer centre and radius, with every value checked on
 * construction. equals and hashCode use all three values.
 */
package com.zentetor.thermalsdk.image;

import java.util.Objects;

public class Circle {
  public final int x;
  public final int y;
  public final int radius;

  public Circle(final int x, final int y, final int radius) {
    this.x = x;
    this.y = y;
    this.radius = radius;
    // Runs only after all three fields are set, so each message can report the rejected value. The
    // first failing check in the order x, y, radius throws. For example, Circle(3, -1, -5) reports
    // only the negative y.
    verifyInputValues();
  }

  private void verifyInputValues() {
    if (x < 0) {
      throw new IllegalArgumentException(new StringBuilder("Can't create a circle with negative x value:")
        .append(x)
        .toString());
    }

    if (y < 0) {
      throw new IllegalArgumentException(new StringBuilder("Can't create a circle with negative y value:")
        .append(y)
        .toString());
    }

    // Zero passes this check, so a circle with radius 0 is allowed.
    if (radius < 0) {
      throw new IllegalArgumentException(new StringBuilder("Can't create a circle with negative radius value:")
        .append(radius)
        .toString());
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    final Circle circle = (Circle) o;
    return (x == circle.x) && (y == circle.y) && (radius == circle.radius);
  }

  @Override
  public int hashCode() {
    return Objects.hash(x, y, radius);
  }

  @Override
  public String toString() {
    return new StringBuilder("Circle{")
            .append("x=").append(x).append(", ")
            .append("y=").append(y).append(", ")
            .append("radius=").append(radius)
            .append('}')
            .toString();
  }
}
