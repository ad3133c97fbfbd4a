package javax.microedition.sensor;

import javax.microedition.io.Connection;

/**
 * Stand-in for the Mobile Sensor API's connection to a sensor, opened by Connector with the
 * sensor's url.
 */
public interface SensorConnection extends Connection {

  void setDataListener(DataListener listener, int bufferSize);
}
