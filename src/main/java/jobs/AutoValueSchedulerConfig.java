/*
 * Holds the delay, longest delay and flags for one priority. Values are created only through the
 * nested Builder, which SchedulerConfig.ConfigValue.builder() returns. The builder gathers values
 * in nullable fields and checks them in build().
 */
package jobs;

import java.util.Collections;
import java.util.Set;

/**
 * The ConfigValue that SchedulerConfig.ConfigValue.builder() builds.
 */
public final class AutoValueSchedulerConfig extends SchedulerConfig.ConfigValue {
  private final long delayMillis;
  private final long maxDelayMillis;
  /**
   * The same Set object the builder held at build time.
   */
  private final Set<SchedulerConfig.SchedulerFlag> flags;

  AutoValueSchedulerConfig(long delayMillis, long maxDelayMillis, Set<SchedulerConfig.SchedulerFlag> flags) {
    this.delayMillis = delayMillis;
    this.maxDelayMillis = maxDelayMillis;
    this.flags = flags;
  }

  @Override
  public long getDelayMillis() {
    return delayMillis;
  }

  @Override
  public long getMaxDelayMillis() {
    return maxDelayMillis;
  }

  @Override
  public Set<SchedulerConfig.SchedulerFlag> getFlags() {
    return flags;
  }

  /** The builder; callers may set its flags directly. */
  public static final class Builder extends SchedulerConfig.ConfigValue.Builder {
    /**
     * Boxed so that null can mean "never set". That lets build() tell an unset delay apart from a
     * real zero.
     */
    private Long delayMillis;
    private Long maxDelayMillis;
    /**
     * Starts as an empty set, so a caller that never sets flags still passes the check in build().
     * Because the field is public, a caller can assign null here, and build() then rejects it.
     */
    public Set<SchedulerConfig.SchedulerFlag> flags = Collections.emptySet();

    @Override
    public SchedulerConfig.ConfigValue.Builder setDelayMillis(long delayMillis) {
      this.delayMillis = delayMillis;
      return this;
    }

    @Override
    public SchedulerConfig.ConfigValue.Builder setMaxDelayMillis(long maxDelayMillis) {
      this.maxDelayMillis = maxDelayMillis;
      return this;
    }

    @Override
    public SchedulerConfig.ConfigValue build() {
      // Each field is checked against null. For example, calling setDelayMillis(500) without
      // setMaxDelayMillis throws here.
      if (delayMillis == null || maxDelayMillis == null || flags == null) {
        throw new IllegalStateException("Missing required properties: delayMillis, maxDelayMillis and flags");
      }
      return new AutoValueSchedulerConfig(delayMillis, maxDelayMillis, flags);
    }
  }
}
