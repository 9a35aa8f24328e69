/*
 * Tests BackoffPolicy's failure count and next attempt time for different HTTP status codes. After
 * one 503 the wait is at least 2 ms and at most about 1002 ms. A following 400 still counts as a
 * failure and waits at least DEFAULT_DELAY_MILLIS. A 200, 401 or 404 clears the count.
 */
package net.lanmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BackoffPolicyTest {

  @Test
  public void waitsDependOnTheStatus() {
    BackoffPolicy policy = new BackoffPolicy();
    assertTrue(policy.isReady());

    long before = System.currentTimeMillis();
    policy.onStatusCode(503);
    assertEquals(1, policy.failureCount);
    assertTrue(policy.nextAttemptTime >= before + 2 && policy.nextAttemptTime <= System.currentTimeMillis() + 1002);

    policy.onStatusCode(400);
    assertEquals(2, policy.failureCount);
    // Unlike the 401 and 404 in the next test, a 400 adds to the failures.
    assertTrue(policy.nextAttemptTime >= before + BackoffPolicy.DEFAULT_DELAY_MILLIS);
    assertFalse(policy.isReady());
  }

  @Test
  public void successAndClientErrorsClearTheFailures() {
    for (int status : new int[] {200, 401, 404}) {
      BackoffPolicy policy = new BackoffPolicy();
      policy.onStatusCode(500);
      policy.onStatusCode(500);
      policy.onStatusCode(status);
      assertEquals(0, policy.failureCount);
      assertTrue(policy.isReady());
    }
  }

  @Test
  public void shortWaitIsCappedAtThirtyMinutes() {
    BackoffPolicy policy = new BackoffPolicy();
    // Twenty-five 429s in a row still leave the next attempt within MAX_BACKOFF_MILLIS of now.
    for (int i = 0; i < 25; i++) {
      policy.onStatusCode(429);
    }
    assertTrue(policy.nextAttemptTime <= System.currentTimeMillis() + BackoffPolicy.MAX_BACKOFF_MILLIS);
    assertFalse(policy.isReady());
  }
}
