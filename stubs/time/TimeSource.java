// Stand-in for the clock abstraction the networking code reads: the system's wall clock.
package time;

public final class TimeSource {

  private static final TimeSource INSTANCE = new TimeSource();

  public static TimeSource getInstance() {
    return INSTANCE;
  }

  public long currentTimeMillis() {
    return System.currentTimeMillis();
  }
}
