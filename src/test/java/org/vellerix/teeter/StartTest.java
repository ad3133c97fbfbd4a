/*
 * Each test starts MiTeeter in the headless emulator through Phone and checks what startup leaves
 * behind. The checks cover level 1's walls, hole, goal and start parsed onto the board with the
 * ball at the start, the same board kept across a pause and resume, and the refusal message with
 * the MIDlet gone once the Sensor API property is cleared.
 */
package org.vellerix.teeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import unnamed.GameBoard;
import unnamed.Point;
import unnamed.Wall;

/**
 * The start: splash, then level 1 from 1.txt on the board, or nothing without the Sensor API.
 */
public class StartTest {

  @Test
  public void startShowsLevelOne() throws Exception {
    GameBoard board = Phone.board(Phone.start(null));
    assertEquals(2, board.scale);
    assertEquals(1, board.levelNumber);
    // 1.txt's blank line has fewer than three tokens and is skipped.
    assertEquals(2, board.level.walls.size());
    Wall wall = (Wall) board.level.walls.elementAt(0);
    assertEquals(0, wall.left);
    assertEquals(100, wall.top);
    assertEquals(160, wall.right);
    assertEquals(110, wall.bottom);
    Point hole = (Point) board.level.holes.elementAt(0);
    assertEquals(120, hole.x);
    assertEquals(160, hole.y);
    assertEquals(220, board.level.goal.x);
    assertEquals(295, board.level.goal.y);
    assertEquals(18, board.level.start.x);
    assertEquals(18, board.level.start.y);
    assertEquals(18, board.ballX, 0);
    assertEquals(18, board.ballY, 0);
  }

  @Test
  public void resumeAfterPauseKeepsTheBoard() throws Exception {
    MiTeeter midlet = Phone.start(null);
    GameBoard board = Phone.board(midlet);
    MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
    // Pause and resume are driven straight through MIDletAccess, so assertSame shows that startApp
    // reused the shown board instead of building a new one.
    access.pauseApp();
    access.startApp();
    assertSame(board, midlet.display.getCurrent());
  }

  @Test
  public void withoutSensorApiTheMidletIsDestroyed() throws Exception {
    // Phone.start would set this property again, so the test clears it and calls launch directly.
    System.clearProperty("microedition.sensor.version");
    Phone.launch(null);
    String printed = Phone.printed.toString();
    // lastIndexOf is used because Phone.printed gathers the output of every start in this JVM, and
    // only this run's lines must be searched.
    int refused = printed.lastIndexOf("Sensor not supported!");
    assertTrue(refused >= 0);
    // Nothing after the destroy: no version line, no board.
    assertTrue(printed.indexOf("Sensor version", refused) < 0);
    assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MiTeeter);
  }
}
