/*
 * Each test starts MiTeeter and watches the board's fields. One feeds a samples file through the
 * sensor Connection, and the other has no samples and holds the RIGHT key.
 */
package org.vellerix.teeter;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.GameBoard;

/**
 * Steering: the accelerometer's readings through dataReceived, or the arrow keys.
 */
public class TiltTest {

  @Test
  public void tiltMovesTheBall() throws Exception {
    StringBuffer samples = new StringBuffer();
    for (int i = 0; i < 2000; i++) {
      samples.append("-500 300 0\n");
    }
    final GameBoard board = Phone.board(Phone.start(samples.toString()));
    Phone.waitFor("reading", () -> board.accelY != 0);
    // A reading of -500 on x becomes 0.05 and 300 on y becomes 0.03.
    assertEquals(0.05, board.accelX, 1e-9);
    assertEquals(0.03, board.accelY, 1e-9);
    Phone.waitFor("roll right and down", () -> (board.ballX > 30) && (board.ballY > 30));
  }

  @Test
  public void arrowKeySteersWithoutSamples() throws Exception {
    MiTeeter midlet = Phone.start(null);
    final GameBoard board = Phone.board(midlet);
    Phone.press(midlet, Canvas.RIGHT, 1000);
    Phone.waitFor("roll right", () -> board.ballX > 40);
    // With no readings and only a horizontal key held, y stays at the start's 18.
    assertEquals(18, board.ballY, 0);
  }
}
