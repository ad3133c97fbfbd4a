package org.vellerix.teeter;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * The tests' phone: MicroEmulator without a window, running MiTeeter as the start command does.
 */
final class Phone {

  /** What MiTeeter printed, less the splash wait's "---->" lines. */
  static final StringBuffer printed = new StringBuffer();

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
    }
    System.setOut(new PrintStream(System.out, true) {
      public void println(String line) {
        if (!String.valueOf(line).startsWith("---->")) {
          printed.append(line).append('\n');
          super.println(line);
        }
      }
    });
    Headless.main(new String[] { "--resizableDevice", "240", "320", "--appclassloader", "system",
        MiTeeter.class.getName() });
  }

  /** Starts the MIDlet again in the same emulator, with the record stores it left. */
  static MiTeeter restart() {
    ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    return (MiTeeter) MIDletBridge.getCurrentMIDlet();
  }

  /** Presses and releases the key of a game action on the current canvas. */
  static void press(MiTeeter midlet, int gameAction) throws Exception {
    DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    int key = ((Canvas) display.getCurrent()).getKeyCode(gameAction);
    display.keyPressed(key);
    Thread.sleep(100);
    display.keyReleased(key);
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
