/*
 * Immutable value holding a priority, label and duration; AutoValue generates the implementation
 * with equals, hashCode and toString, along with the builder.
 */
package net.lanmetro;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ResponseMeta {

  public abstract int priority();

  public abstract String label();

  public abstract long durationMillis();

  /** Returns builder for {@link ResponseMeta} with a duration of zero. */
  public static ResponseMeta.ResponseMetaBuilder newBuilder() {
    // Because the duration is preset, build succeeds once priority and label are set; the
    // generated build throws if either is missing.
    return new AutoValue_ResponseMeta.Builder().setDurationMillis(0);
  }

  /** Builder for {@link ResponseMeta}. */
  @AutoValue.Builder
  public abstract static class ResponseMetaBuilder {

    public abstract ResponseMeta build();

    public abstract ResponseMeta.ResponseMetaBuilder setDurationMillis(long value);

    public abstract ResponseMeta.ResponseMetaBuilder setPriority(int value);

    public abstract ResponseMeta.ResponseMetaBuilder setLabel(String value);
  }
}
