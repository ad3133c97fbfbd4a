package unnamed;

/**
 * Wall rectangle of a level by its edges, in screen pixels once divided by GameBoard.scale.
 */
public final class Wall {
  public int left;
  public int top;
  public int right;
  public int bottom;
}
