/*
 * An integer x, y position with final fields, compared and hashed by value.
 */
package com.zentetor.thermalsdk.image;

import java.util.Objects;

public class Point {
  public final int x;
  public final int y;

  public Point(final int x, final int y) {
    this.x = x;
    this.y = y;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing classes rather than using instanceof stops a subclass instance from equalling a
    // plain Point.
    if (o == null || getClass() != o.getClass()) return false;
    final Point point = (Point) o;
    return (x == point.x) && (y == point.y);
  }

  @Override
  public int hashCode() {
    return Objects.hash(x, y);
  }

  @Override
  public String toString() {
    return "Point{x=" + x + ", y=" + y + '}';
  }
}
