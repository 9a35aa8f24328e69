package net.lanmetro;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import time.TimeSource;

/** A policy to manage exponential backoff. */
public final class BackoffPolicy {

  public static final long MAX_BACKOFF_MILLIS = TimeUnit.MINUTES.toMillis(30);
  public static final long DEFAULT_DELAY_MILLIS = TimeUnit.HOURS.toMillis(24);

  public final TimeSource clock;
  public int failureCount;
  public long nextAttemptTime;

  public BackoffPolicy() {
    this.clock = TimeSource.getInstance();
  }

  /**
   * Returns {@literal true} if there is no pending failure or the current time is greater than the
   * next possible attempt time.
   */
  public final synchronized boolean isReady() {
    // A zero failure count means ready whatever nextAttemptTime holds. Otherwise the clock must be
    // strictly past it, so an equal time is not ready.
    return failureCount == 0 || clock.currentTimeMillis() > nextAttemptTime;
  }

  public final void onStatusCode(int status) {
    synchronized (this) {
      // Success, 401 and 404 clear the count and leave nextAttemptTime alone, since isReady then
      // ignores it.
      if ((status >= 200 && status < 300)
          || status == HttpURLConnection.HTTP_UNAUTHORIZED
          || status == HttpURLConnection.HTTP_NOT_FOUND) {
        synchronized (this) {
          failureCount = 0;
        }
      } else {
        // This is counted before the delay is computed. The first retryable failure therefore
        // waits 2 ms plus jitter, and at 21 failures 2,097,152 ms is capped to 1,800,000.
        failureCount += 1;
        long delay;
        synchronized (this) {
          if (status == 429 || (status >= 500 && status < 600)) {
            // 2^failures plus up to a second of random jitter, capped at 30 minutes.
            delay = (long) Math.min(Math.pow(2.0, this.failureCount) + (long) (1000 * Math.random()), MAX_BACKOFF_MILLIS);
          } else {
            // Any other error waits a full day.
            delay = DEFAULT_DELAY_MILLIS;
          }
        }
        nextAttemptTime = clock.currentTimeMillis() + delay;
      }
    }

  }

}
