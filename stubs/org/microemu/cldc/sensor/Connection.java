package org.microemu.cldc.sensor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorManager;

import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for the phone's accelerometer, which MicroEmulator's Connector opens for a "sensor:"
 * url. Once a listener is set, it reads one line "x y z" (ints) of the text file named by the
 * system property sensor.samples about every 20 ms and hands it on as one Data per channel, until
 * the file ends or the connection is closed. With no such file it delivers nothing.
 */
public class Connection implements ClosedConnection, SensorConnection, Runnable {

  private volatile boolean closed = false;
  private DataListener listener;

  public javax.microedition.io.Connection open(String name) throws IOException {
    return this;
  }

  public void setDataListener(DataListener listener, int bufferSize) {
    this.listener = listener;
    new Thread(this).start();
  }

  public void close() {
    closed = true;
  }

  public void run() {
    String samples = System.getProperty("sensor.samples");
    if ((samples == null) || (samples.length() == 0)) {
      return;
    }
    ChannelInfo[] channels = SensorManager.findSensors("acceleration", "user")[0].getChannelInfos();
    try {
      BufferedReader reader = new BufferedReader(new FileReader(samples));
      try {
        String line;
        while (!closed && ((line = reader.readLine()) != null)) {
          StringTokenizer values = new StringTokenizer(line);
          Data[] data = new Data[channels.length];
          for (int c = 0; c < channels.length; c++) {
            data[c] = new Data(channels[c], new int[] { Integer.parseInt(values.nextToken()) });
          }
          listener.dataReceived(this, data, false);
          Thread.sleep(20);
        }
      } finally {
        reader.close();
      }
    } catch (Exception err) {
      err.printStackTrace();
    }
  }
}
