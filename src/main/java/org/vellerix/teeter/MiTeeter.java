package org.vellerix.teeter;

import com.nokia.mid.ui.DeviceControl;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

import unnamed.GameBoard;

/**
 * MIDlet that finds an accelerometer through the Sensor API, passes its first two channel values
 * to the board as acceleration, and asks whether to resume a saved game.
 */
public class MiTeeter extends MIDlet implements Runnable, DataListener, CommandListener {

  private GameBoard board;
  /**
   * Indexed like channelNames. dataReceived fills all three, but only entries 0 and 1 reach the
   * board.
   */
  private int[] sensorValues = new int[3];
  /**
   * Filled by inspectSensors. dataReceived matches incoming data to an axis by comparing against
   * these names, so they must be set before the listener is attached.
   */
  private String[] channelNames = new String[3];
  private SensorConnection sensorConnection;
  /**
   * URL of the last sensor listed by findSensors. It stays null when none is found, and run then
   * opens no connection.
   */
  private String sensorUrl;
  public Display display;
  public SplashCanvas splash = new SplashCanvas();
  public Form dialog;
  public Command yesCommand = new Command("Si", Command.OK, 1);
  public Command noCommand = new Command("No", Command.BACK, 2);

  public void startApp() {
    Thread tLoad;
    // A resume after pauseApp keeps the board and threads of the first start.
    if (board != null) {
      return;
    }
    /*
     * Check if Sensor API is supported
     */
    String sensorVersion = System.getProperty("microedition.sensor.version");

    if (sensorVersion == null) {
      System.out.println("Sensor not supported!");
      destroyApp(true);
      return;
    }
    System.out.println("Sensor version: " + sensorVersion);

    try {
      display = Display.getDisplay(this);
      // The splash is shown first. Its own thread advances the progress bar while this thread
      // waits for loaded.
      display.setCurrent(splash);
      tLoad = new Thread(splash);
      tLoad.start();
      while (!splash.loaded) {
        System.out.println("---->" + splash.loaded);
      }
      // The GameBoard constructor already reads the saved record. This second loadProgress call
      // only decides whether to show the resume dialog: it returns true when record 1 holds a
      // whole save.
      board = new GameBoard(this);
      board.startGameLoop();
      // With a saved game, the board becomes current only after the dialog is answered in
      // commandAction.
      if (board.loadProgress()) {
        showDialog("Continuar", "Se ha encontrado una partida guardad\n¿Desea continuar?");
      } else {
        display.setCurrent(board);
      }
      // Must run before the run thread starts, because run opens sensorUrl and dataReceived uses
      // channelNames.
      if (inspectSensors()) {
        new Thread(this).start();
      }
    } catch (Exception err) {
      err.printStackTrace();
      System.out.println("Failed to load ball!");
      destroyApp(true);
    }
  }

  public void pauseApp() {
  }

  /**
   * The save comes before the close, so a failing close cannot stop the save. An exception from
   * saveProgress skips the close, and notifyDestroyed is still reached either way.
   */
  public void destroyApp(boolean unconditional) {
    try {
      board.saveProgress();
      sensorConnection.close();
    } catch (Exception err) {
      err.printStackTrace();
    }
    notifyDestroyed();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run() {
    try {
      /*
       * Open the connection to the sensor
       */
      if ((sensorUrl != null) && (sensorUrl.trim().length() > 0)) {
        sensorConnection = (SensorConnection) Connector.open(sensorUrl);
        /*
         * Add a DataListener
         */
        sensorConnection.setDataListener(this, 1);
      }
    } catch (IOException err) {
      err.printStackTrace();
    }
    try {
    	// Play uses tilt instead of keys, so the backlight is set to full again every 5 seconds to
    	// keep the screen lit.
    	while (true){
    		DeviceControl.setLights(0, 100);
            Thread.sleep(5000);
    	}
    } catch (InterruptedException e) {
    	return;
    }

  }

  /*
   * Get called when new data is received
   * 
   * @see
   * javax.microedition.sensor.DataListener#dataReceived(javax.microedition.
   * sensor.SensorConnection, javax.microedition.sensor.Data[], boolean)
   */
  public void dataReceived(SensorConnection sensor, Data[] data,
      boolean isDataLost) {
    /*
     * Extract value(s)
     * 
     * Use name of the unit or the channel name to associate the data array to
     * it's physical unit.
     */
    for (int i = 0; i < data.length; i++) {
      // The axis is found by channel name, not by the position in the data array, so a different
      // delivery order still fills the right slot.
      if (data[i].getChannelInfo().getName()
          .compareTo(channelNames[0]) == 0) {
        // Only the first int of each channel is used. With a buffer size of 1 that is the newest
        // sample.
        sensorValues[0] = data[i].getIntValues()[0];
      } else if (data[i].getChannelInfo().getName()
          .compareTo(channelNames[1]) == 0) {
        sensorValues[1] = data[i].getIntValues()[0];
      } else if (data[i].getChannelInfo().getName()
          .compareTo(channelNames[2]) == 0) {
        sensorValues[2] = data[i].getIntValues()[0];
      }
    }
    // The third channel is stored but never passed on.
    board.setAcceleration(sensorValues[0], sensorValues[1]);
  }

  /**
   * Lists "acceleration" sensors in the "user" context and prints their details. It keeps the URL
   * and channel names of the last one, and calls destroyApp and returns false if that sensor lacks
   * three channels or int data.
   */
  private boolean inspectSensors() {
    /*
     * Search for available accelerometer-sensors
     */
    SensorInfo[] sensorInfo = SensorManager.findSensors(
        "acceleration",
        "user");
    // Each pass overwrites sensorUrl and channelNames, so with several sensors the last one wins.
    for (int i = 0; i < sensorInfo.length; i++) {
      SensorInfo info = sensorInfo[i];

      /*
       * Describe the sensor and it's capabilities
       */
      System.out.println("getDescription: " + info.getDescription());
      System.out.println("isAvailable: " + info.isAvailable());
      System.out.println("isAvailabilityPushSupported: " + info.isAvailabilityPushSupported());
      System.out.println("isConditionPushSupported: " + info.isConditionPushSupported());
      System.out.println("getConnectionType: " + info.getConnectionType());
      System.out.println("getContextType: " + info.getContextType());
      System.out.println("getMaxBufferSize: " + info.getMaxBufferSize());
      System.out.println("getModel: " + info.getModel());
      System.out.println("getQuantity: " + info.getQuantity());

      /*
       * Sensor-specific URL is needed in order to open a connection to the
       * sensor.
       */
      sensorUrl = info.getUrl();
      System.out.println("getUrl: " + sensorUrl);

      /*
       * Read sensor attributes (vendor, version, power usage, ...)
       */
      System.out.println("Properties:");
      String[] propertyNames = info.getPropertyNames();
      for (int p = 0; p < propertyNames.length; p++) {
        System.out.println("  " + propertyNames[p] + ": " + info.getProperty(propertyNames[p]));
      }

      ChannelInfo[] channelInfos = info.getChannelInfos();
      if (channelInfos.length != 3) {
        /*
         * We want to have 3 axis
         */
        System.out.println("Should support 3 channels but reports " + channelInfos.length);
        destroyApp(true);
        return false;
      } else {
        System.out.println("Channels:");
        for (int c = 0; c < channelInfos.length; c++) {
          ChannelInfo channelInfo = channelInfos[c];

          /*
           * Name of the axis
           */
          channelNames[c] = channelInfo.getName();
          System.out.println("  getName: " + channelNames[c]);

          /*
           * Make sure that the sensor is returning integers
           */
          switch (channelInfo.getDataType()) {
            // dataReceived reads getIntValues, so only TYPE_INT is accepted.
            case ChannelInfo.TYPE_DOUBLE:
              System.out.println("  Data type: TYPE_DOUBLE");
              System.out.println("Should be TYPE_INT");
              destroyApp(true);
              return false;
            case ChannelInfo.TYPE_INT:
              System.out.println("  Data type: TYPE_INT");
              break;
            case ChannelInfo.TYPE_OBJECT:
              System.out.println("  Data type: TYPE_OBJECT");
              System.out.println("Should be TYPE_INT");
              destroyApp(true);
              return false;
          }

          /*
           * Scale of the axis
           */
          System.out.println("  getScale: " + channelInfo.getScale());

          /*
           * Physical unit
           */
          System.out.println("  getUnit: " + channelInfo.getUnit().toString());

          /*
           * Accuracy
           */
          System.out.println("  getAccuracy: " + channelInfo.getAccuracy());

          /*
           * Measurement range
           */
          MeasurementRange[] measurementRanges = channelInfo
              .getMeasurementRanges();
          System.out.println("  Measurement range:");
          for (int r = 0; r < measurementRanges.length; r++) {
            MeasurementRange range = measurementRanges[r];
            System.out.println("    getSmallestValue:" + range.getSmallestValue());
            System.out.println("    getLargestValue: " + range.getLargestValue());
            System.out.println("    getResolution: "
                + range.getResolution());
          }

        }
      }
    }
    return true;
  }

   /**
   * Vibra
   * @param time
   */
   public void vibra(int time){
     // The time is in milliseconds. GameBoard calls this with 15 on hard wall impacts.
     Display.getDisplay(this).vibrate(time);
   }


   /**
    * Pinta el splash del juego
    */
   public final class SplashCanvas extends GameCanvas implements Runnable {

     /**
      * Stays null when the image is missing. paint then draws only the bar and the text.
      */
     public Image splashImage = null;
     public int progress = 0;
     public boolean loaded = false;

     public SplashCanvas() {
       super(true);
       loaded = false;
       setFullScreenMode(true);
       try {
         splashImage = Image.createImage("/inicio.jpg");
       } catch (IOException ioe) {
         ioe.printStackTrace();
       }
     }

     public final void paint(Graphics g) {
       if (splashImage != null) {
         g.drawImage(splashImage, 0, 0, 0);
       }
       g.setColor(0xcccccc);
       // The bar is progress * 2 pixels wide, so it is full at 200 px, when progress reaches 100.
       g.fillRect(20, 280, progress * 2, 10);
       g.setColor(0x000000);
       g.drawString("(c) Marlo", getWidth() / 2, 10, Graphics.HCENTER | Graphics.TOP);
       g.drawString("MiTeeter v 0.01 beta", getWidth() / 2, 30, Graphics.HCENTER | Graphics.TOP);
       g.drawString("Basado en Teerter de HTC", getWidth() / 2, 50, Graphics.HCENTER | Graphics.TOP);
       g.drawString("Gracias a XDA-DEVELOPER", getWidth() / 2, 70, Graphics.HCENTER | Graphics.TOP);
       g.setColor(0xffffff);
       // Each line is drawn again in white, offset by one pixel from the black copy, which gives a
       // shadow.
       g.drawString("(c) Marlo", getWidth() / 2 + 1, 11, Graphics.HCENTER | Graphics.TOP);
       g.drawString("MiTeeter v 0.01 beta", getWidth() / 2 + 1, 31, Graphics.HCENTER | Graphics.TOP);
       g.drawString("Basado en Teerter de HTC", getWidth() / 2 + 1, 51, Graphics.HCENTER | Graphics.TOP);
       g.drawString("Gracias a XDA-DEVELOPER", getWidth() / 2 + 1, 71, Graphics.HCENTER | Graphics.TOP);
     }

     /**
      * Ten steps of 10 at 500 ms each, so loaded turns true after about 5 seconds.
      */
     public final void run() {
       loaded = false;
       synchronized (this) {
         while (progress < 100) {
           repaint();
           progress += 10;
           try {
        	 DeviceControl.setLights(0, 100);
             Thread.sleep(500);
             System.out.println("-->" + progress);
           } catch (Exception e) {
             e.printStackTrace();
           }
         }
       }
       loaded = true;
     }
   }
  
   /**
    * Muestra un dialogo
    *
    * @param titulo
    * @param texto
    */
   private void showDialog(String titulo, String texto) {
     // A new Form is built on each call. commandAction checks identity against this field, so
     // commands from older forms are ignored.
     dialog = new Form(titulo);
     dialog.append(texto);
     dialog.addCommand(yesCommand);
     dialog.addCommand(noCommand);
     dialog.setCommandListener(this);
     display.setCurrent(dialog);
   }

   /**
    * Captura los comandos del dialogo
    *
    * @param c
    * @param d
    */
   public void commandAction(Command c, Displayable d) {
     if (d == dialog) {
       if (c == yesCommand) {
         display.setCurrent(board);
       }
       if (c == noCommand) {
         // "No" clears the loaded totals and level before the board is shown.
         board.resetProgress();
         display.setCurrent(board);
       }
     }
   }

}
