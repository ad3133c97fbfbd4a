package org.vellerix.teeter;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.GameBoard;

/**
 * FIRE saves and quits; the next start asks "Continuar", and "Si" or "No" answers it.
 */
public class SavedGameTest {

  /** Plays until level 2 with 3 deaths and 100 s, saves with FIRE and starts again. */
  private static MiTeeter saveAndRestart(String samples) throws Exception {
    MiTeeter midlet = Phone.start(samples);
    GameBoard board = Phone.board(midlet);
    board.totalTime = 100000;
    board.deaths = 3;
    board.levelNumber = 2;
    Phone.press(midlet, Canvas.FIRE, 50);
    Phone.waitFor("quit", () -> !(MIDletBridge.getCurrentMIDlet() instanceof MiTeeter));
    byte[] record = MIDletBridge.getRecordStoreManager().openRecordStore("MiTeeter.rds", false)
        .getRecord(1);
    assertEquals(10, record.length);
    assertEquals(3, record[8]);
    assertEquals(2, record[9]);
    // Display.setCurrent takes effect a little later, so the restart's dialog is waited for.
    final MiTeeter restarted = Phone.restart();
    Phone.waitFor("dialog", () -> restarted.display.getCurrent() == restarted.dialog);
    assertEquals("Continuar", restarted.dialog.getTitle());
    return restarted;
  }

  @Test
  public void yesResumesTheSavedGame() throws Exception {
    MiTeeter midlet = saveAndRestart(null);
    Phone.answer(midlet, midlet.yesCommand);
    GameBoard board = Phone.board(midlet);
    assertEquals(2, board.levelNumber);
    assertEquals(3, board.deaths);
    assertEquals(100000, board.totalTime);
    assertEquals(5, board.level.goal.y);
  }

  @Test
  public void noStartsOverAtLevelOneAndPlays() throws Exception {
    StringBuffer samples = new StringBuffer();
    for (int i = 0; i < 2000; i++) {
      // Two seconds level, then a tilt right and down.
      samples.append(i < 100 ? "0 0 0\n" : "-500 300 0\n");
    }
    MiTeeter midlet = saveAndRestart(samples.toString());
    Phone.answer(midlet, midlet.noCommand);
    final GameBoard board = Phone.board(midlet);
    assertEquals(1, board.levelNumber);
    assertEquals(0, board.deaths);
    assertEquals(0, board.totalTime);
    assertEquals(295, board.level.goal.y);
    assertEquals(18, board.ballX, 0);
    Phone.waitFor("roll", () -> (board.ballX > 30) && (board.ballY > 30));
  }
}
