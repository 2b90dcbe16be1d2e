/*
 * Decides from a first-launch timestamp in milliseconds whether retention is due.
 */
package com.fenvitro.unified.sdk.analytics;

public interface RetentionCondition {
  boolean isDue(long firstLaunchTime);
}
