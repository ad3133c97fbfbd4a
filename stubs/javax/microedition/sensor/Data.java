package javax.microedition.sensor;

/**
 * Stand-in for the Mobile Sensor API's data of one channel: the int values of one reading.
 */
public class Data {

  private ChannelInfo channelInfo;
  private int[] values;

  public Data(ChannelInfo channelInfo, int[] values) {
    this.channelInfo = channelInfo;
    this.values = values;
  }

  public ChannelInfo getChannelInfo() {
    return channelInfo;
  }

  public int[] getIntValues() {
    return values;
  }
}
