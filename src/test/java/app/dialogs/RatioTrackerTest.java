/*
 * Checks RatioTracker's summary: "0 / 0" at first, then recordProgress adds to completed and
 * total, so 0+1234 over 1999+1 reads "1,234 / 2,000".
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatioTrackerTest {

  @Test
  public void progressAddsUpToGroupedTotals() {
    RatioTracker tracker = new RatioTracker(RuntimeEnvironment.getApplication());
    assertEquals("0 / 0", tracker.getSummary());
    tracker.recordProgress(0, 1999);
    assertEquals("1,234 / 2,000", tracker.recordProgress(1234, 1));
  }
}
