package javax.microedition.sensor;

/**
 * Stand-in for the Mobile Sensor API's listener, called with each reading of a sensor connection.
 */
public interface DataListener {

  void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}
