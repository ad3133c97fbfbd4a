package unnamed;

/**
 * Rectangle by corner and size, used by GameBoard to test the ball against walls, holes and goal.
 */
public final class Rect {
  public int x;
  public int y;
  public int width;
  public int height;
}
