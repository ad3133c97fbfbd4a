package javax.microedition.sensor;

/**
 * Stand-in for the Mobile Sensor API's sensor description: the emulator's accelerometer, with three
 * int channels and a "sensor:" url that Connector hands to org.microemu.cldc.sensor.Connection.
 */
public class SensorInfo {

  public String getDescription() {
    return "Accelerometer stand-in fed from a samples file";
  }

  public boolean isAvailable() {
    return true;
  }

  public boolean isAvailabilityPushSupported() {
    return false;
  }

  public boolean isConditionPushSupported() {
    return false;
  }

  public int getConnectionType() {
    return 1;
  }

  public String getContextType() {
    return "user";
  }

  public int getMaxBufferSize() {
    return 1;
  }

  public String getModel() {
    return "stand-in";
  }

  public String getQuantity() {
    return "acceleration";
  }

  public String getUrl() {
    return "sensor:acceleration;contextType=user";
  }

  public String[] getPropertyNames() {
    return new String[0];
  }

  public Object getProperty(String name) {
    return null;
  }

  public ChannelInfo[] getChannelInfos() {
    return new ChannelInfo[] { new ChannelInfo("axis_x"), new ChannelInfo("axis_y"),
        new ChannelInfo("axis_z") };
  }
}
