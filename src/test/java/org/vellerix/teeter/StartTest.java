package org.vellerix.teeter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.GameBoard;
import unnamed.Point;
import unnamed.Wall;

/**
 * The start: splash, then level 1 from 1.txt on the board.
 */
public class StartTest {

  @Test
  public void startShowsLevelOne() throws Exception {
    final MiTeeter midlet = Phone.start(null);
    Phone.waitFor("board", () -> midlet.display.getCurrent() instanceof GameBoard);
    GameBoard board = (GameBoard) midlet.display.getCurrent();
    assertEquals(2, board.scale);
    assertEquals(1, board.levelNumber);
    assertEquals(2, board.level.walls.size());
    Wall wall = (Wall) board.level.walls.elementAt(0);
    assertEquals(0, wall.left);
    assertEquals(100, wall.top);
    assertEquals(160, wall.right);
    assertEquals(110, wall.bottom);
    Point hole = (Point) board.level.holes.elementAt(0);
    assertEquals(120, hole.x);
    assertEquals(160, hole.y);
    assertEquals(210, board.level.goal.x);
    assertEquals(290, board.level.goal.y);
    assertEquals(18, board.level.start.x);
  }
}
