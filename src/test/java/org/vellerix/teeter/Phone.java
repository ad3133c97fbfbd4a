package org.vellerix.teeter;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import unnamed.GameBoard;

/**
 * The tests' phone: MicroEmulator without a window, running MiTeeter as the start command does.
 */
final class Phone {

  /** What MiTeeter printed, less the splash wait's "---->" lines. */
  static final StringBuffer printed = new StringBuffer();

  static {
    System.setOut(new PrintStream(System.out, true) {
      public void println(String line) {
        if (!String.valueOf(line).startsWith("---->")) {
          printed.append(line).append('\n');
          super.println(line);
        }
      }
    });
  }

  interface Check {
    boolean met() throws Exception;
  }

  /**
   * Starts MiTeeter with a phone that has the Sensor API and these accelerometer readings, one "x y
   * z" line each (null for none), and returns it once startApp has returned.
   */
  static MiTeeter start(String samples) throws Exception {
    System.setProperty("microedition.sensor.version", "1.2");
    launch(samples);
    return (MiTeeter) MIDletBridge.getCurrentMIDlet();
  }

  /** Starts MiTeeter as the emulator does, with or without the Sensor API set beforehand. */
  static void launch(String samples) throws Exception {
    if (samples != null) {
      File file = File.createTempFile("samples", ".txt");
      file.deleteOnExit();
      FileWriter writer = new FileWriter(file);
      writer.write(samples);
      writer.close();
      System.setProperty("sensor.samples", file.getPath());
    } else {
      System.clearProperty("sensor.samples");
    }
    Headless.main(new String[] { "--resizableDevice", "240", "320", "--appclassloader", "system",
        MiTeeter.class.getName() });
  }

  /** Starts the MIDlet again in the same emulator, with the record stores it left. */
  static MiTeeter restart() {
    ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    return (MiTeeter) MIDletBridge.getCurrentMIDlet();
  }

  /** Waits for the board to be shown and returns it. */
  static GameBoard board(final MiTeeter midlet) throws Exception {
    waitFor("board", () -> midlet.display.getCurrent() instanceof GameBoard);
    return (GameBoard) midlet.display.getCurrent();
  }

  /** Holds down the key of a game action on the current canvas for a while. */
  static void press(MiTeeter midlet, int gameAction, long millis) throws Exception {
    DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    int key = ((Canvas) display.getCurrent()).getKeyCode(gameAction);
    display.keyPressed(key);
    Thread.sleep(millis);
    display.keyReleased(key);
  }

  /** Chooses a command of the current screen, as its soft key does. */
  static void answer(MiTeeter midlet, Command command) {
    DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    display.commandAction(command, display.getCurrent());
  }

  /** Waits for the check to hold, failing after a generous deadline. */
  static void waitFor(String what, Check check) throws Exception {
    long deadline = System.currentTimeMillis() + 30000;
    while (!check.met()) {
      if (System.currentTimeMillis() > deadline) {
        Assert.fail("no " + what + " within 30 s");
      }
      Thread.sleep(10);
    }
  }
}
