package javax.microedition.sensor;

/**
 * Stand-in for the Mobile Sensor API's channel description: one axis of the accelerometer, int data
 * (TYPE_INT) in thousandths of g.
 */
public class ChannelInfo {

  public static final int TYPE_DOUBLE = 1;
  public static final int TYPE_INT = 2;
  public static final int TYPE_OBJECT = 4;

  private String name;

  public ChannelInfo(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public int getDataType() {
    return TYPE_INT;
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
