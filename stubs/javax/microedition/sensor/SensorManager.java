package javax.microedition.sensor;

/**
 * Stand-in for the Mobile Sensor API's sensor registry, which no registry serves. This phone has one
 * sensor: the accelerometer in the "user" context, read through org.microemu.cldc.sensor.Connection.
 */
public class SensorManager {

  public static SensorInfo[] findSensors(String quantity, String contextType) {
    if ("acceleration".equals(quantity) && "user".equals(contextType)) {
      return new SensorInfo[] { new SensorInfo() };
    }
    return new SensorInfo[0];
  }
}
