package javax.microedition.sensor;

/**
 * Stand-in for the Mobile Sensor API's measurement range of a channel.
 */
public class MeasurementRange {

  private double smallest;
  private double largest;
  private double resolution;

  public MeasurementRange(double smallest, double largest, double resolution) {
    this.smallest = smallest;
    this.largest = largest;
    this.resolution = resolution;
  }

  public double getSmallestValue() {
    return smallest;
  }

  public double getLargestValue() {
    return largest;
  }

  public double getResolution() {
    return resolution;
  }
}
