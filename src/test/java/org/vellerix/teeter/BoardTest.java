package org.vellerix.teeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameBoard;
import unnamed.Wall;

/**
 * The ball on level 1: walls and edges, a hole, the goal.
 */
public class BoardTest {

  private static GameBoard place(double x, double y, double velocityX, double velocityY)
      throws Exception {
    GameBoard board = Phone.board(Phone.start(null));
    board.ballX = x;
    board.ballY = y;
    board.velocityX = velocityX;
    board.velocityY = velocityY;
    return board;
  }

  @Test
  public void edgeAndWallSendTheBallBack() throws Exception {
    // Left edge 10 px away, the first wall's top 16 px below the ball.
    final GameBoard board = place(10, 60, -4, 5);
    Phone.waitFor("bounce", () -> (board.velocityX > 0) && (board.velocityY < 0));
    double velocityX = board.velocityX;
    double velocityY = board.velocityY;
    // Reversed with 85% kept, less a few steps of 1% drag.
    assertTrue(velocityX <= 3.4 && velocityX > 2.9);
    assertTrue(velocityY >= -4.25 && velocityY < -3.5);
    assertTrue(board.ballX >= 0);
    assertTrue(board.ballY + 24 <= 100);
  }

  @Test
  public void holeSendsTheBallToTheStart() throws Exception {
    final GameBoard board = place(110, 150, 0, 0);
    Phone.waitFor("death", () -> board.deaths == 1);
    assertEquals(18, board.ballX, 0);
    assertEquals(18, board.ballY, 0);
  }

  @Test
  public void goalLoadsLevelTwoAndThenLevelOneAgain() throws Exception {
    final GameBoard board = place(200, 280, 0, 0);
    Phone.waitFor("level 2", () -> (board.levelNumber == 2) && (board.ballY == 18));
    assertTrue(board.totalTime > 0);
    assertEquals(220, board.level.goal.x);
    assertEquals(5, board.level.goal.y);
    assertEquals(2, board.level.holes.size());
    Wall wall = (Wall) board.level.walls.elementAt(0);
    assertEquals(70, wall.left);
    assertEquals(250, wall.bottom);
    // 2.txt is the last level: its goal leads back to level 1.
    board.ballX = 205;
    board.ballY = 0;
    // The goal row is parsed before loadLevel returns the background, so wait for the latter.
    Phone.waitFor("level 1", () -> (board.levelNumber == 1) && (board.background != null));
    assertEquals(295, board.level.goal.y);
  }
}
