package javax.microedition.sensor;

/**
 * Stand-in for the Mobile Sensor API's channel description: one axis of the accelerometer, int data
 * (data type 2) in thousandths of g.
 */
public class ChannelInfo {

  private String name;

  public ChannelInfo(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public int getDataType() {
    return 2;
  }

  public int getScale() {
    return -3;
  }

  public Unit getUnit() {
    return new Unit("g");
  }

  public float getAccuracy() {
    return 0;
  }

  public MeasurementRange[] getMeasurementRanges() {
    return new MeasurementRange[] { new MeasurementRange(-2000, 2000, 1) };
  }
}
