/*
 * The priorities that SchedulerConfig keys its per-priority config by.
 */
package model;

/**
 * The priorities of transport events, each with its own scheduler config.
 */
public enum Priority {
  DEFAULT,
  VERY_LOW,
  HIGHEST
}
