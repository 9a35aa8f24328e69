/*
 * Checks that ResponseMeta's builder gives a durationMillis of 0 when none is set, and 50 when 50
 * is set, with priority and label set both times.
 */
package net.lanmetro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResponseMetaTest {

  @Test
  public void durationIsZeroUnlessSet() {
    ResponseMeta meta = ResponseMeta.newBuilder().setPriority(2).setLabel("feed").build();
    assertEquals(0, meta.durationMillis());
    assertEquals(50, ResponseMeta.newBuilder().setPriority(2).setLabel("feed").setDurationMillis(50).build().durationMillis());
  }
}
