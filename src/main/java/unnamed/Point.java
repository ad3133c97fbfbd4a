/*
 * Mutable integer pixel position for level starts, goals and holes.
 */
package unnamed;

public final class Point {
  public int x;
  public int y;
}
