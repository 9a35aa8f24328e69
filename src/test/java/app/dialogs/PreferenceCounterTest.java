/*
 * Checks, under Robolectric, that PreferenceCounter.accumulate adds a delta to an int in the
 * default shared preferences, starting from 0, and returns and persists the new total.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceCounterTest {

  @Test
  public void accumulateAddsToStoredCounterFromZero() {
    PreferenceCounter counter = new PreferenceCounter(RuntimeEnvironment.getApplication());
    assertEquals(5, counter.accumulate("iapInventory_StampRemoval_Count", 5));
    // 5 + (-2) = 3, so a negative delta subtracts.
    assertEquals(3, counter.accumulate("iapInventory_StampRemoval_Count", -2));
    assertEquals(3, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        .getInt("iapInventory_StampRemoval_Count", 0));
  }
}
