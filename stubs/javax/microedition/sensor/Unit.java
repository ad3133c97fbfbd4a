package javax.microedition.sensor;

/**
 * Stand-in for the Mobile Sensor API's physical unit, named by its symbol.
 */
public class Unit {

  private String symbol;

  public Unit(String symbol) {
    this.symbol = symbol;
  }

  public String toString() {
    return symbol;
  }
}
