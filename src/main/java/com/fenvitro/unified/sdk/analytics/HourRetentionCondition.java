/*
 * Treats retention as due when the time since the first launch lies between config.day and
 * config.span hours, both inclusive. For example, day 24 and span 48 make a check 30 hours after
 * launch due, but not one at 50 hours.
 */
package com.fenvitro.unified.sdk.analytics;

import com.fenvitro.unified.sdk.config.RetentionConfig;

import java.util.Locale;

public final class HourRetentionCondition implements RetentionCondition{
  public final RetentionConfig config;

  public HourRetentionCondition(RetentionConfig config){
    this.config = config;
  }

  @Override
  public boolean isDue(long firstLaunchTime) {
    String TAG = "FenviTroHelper";
    long currentTime = System.currentTimeMillis();
    long intervalHour = currentTime - firstLaunchTime;
    String passedHourStr = String.format(Locale.getDefault(), "%1.2f",intervalHour/(1000 * 60 * 60f)) + "h";

    FenviTroHelper.logDebug(TAG,"intervalHour: " + config.day + "h, pass interval: " + passedHourStr);

    return intervalHour >= config.day * 60 * 60 * 1000 && intervalHour <= config.span * 60 * 60 * 1000;
  }
}
