/*
 * Parsed level data: ball start, goal, Point holes and Wall walls.
 */
package unnamed;

import java.util.Vector;

public final class Level {
  public Point start = new Point();
  public Vector holes = new Vector();
  public Point goal = new Point();
  public Vector walls = new Vector();
}
