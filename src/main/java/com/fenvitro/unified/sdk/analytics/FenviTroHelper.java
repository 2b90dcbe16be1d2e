/*
 * Holds the logging helpers and the day-one retention flow. checkDay1Retention validates a
 * RetentionConfig, picks an hour-based or calendar-day condition and passes it to isRetentionDue,
 * which checks shared preferences before asking the condition. When retention is due,
 * reportDay1Retention sends the config's event name to three analytics SDKs. It then records the
 * event as sent in the same "fenviTro_pref" file, which makes isRetentionDue return false on later
 * checks.
 */
package com.fenvitro.unified.sdk.analytics;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.fenvitro.unified.sdk.api.FenviTro;
import com.fenvitro.unified.sdk.config.RetentionConfig;

import we.studio.embed.EmbedSDK;

public class FenviTroHelper {
  public static void logDebug(String tag, String message) {
    // Logs when no init config exists yet, when debug mode is on, or when the platform allows
    // DEBUG for the "FenviTro" tag.
    if (FenviTro.getInitConfig() == null || FenviTro.getInitConfig().isDebugMode() || Log.isLoggable("FenviTro", Log.DEBUG))
      Log.d("[FenviTro 1.0.beta8] : " + tag, message, null);
  }

  public static void logError(String tag, String message) {
    // Unlike logDebug, this ignores debug mode and depends only on the platform log level for the
    // "FenviTro" tag.
    if (Log.isLoggable("FenviTro", Log.ERROR))
      Log.e("[FenviTro 1.0.beta8] : " + tag, message, null);

  }

  public static void reportDay1Retention(Context ct, RetentionConfig config){
    String TAG = "FenviTroHelper";
    FenviTroHelper.logDebug(TAG, "reportDay1RetentionImpl: " + config.eventName());

    // Each SDK call sits in its own try block catching both Exception and Error, so a failure or
    // missing class in one still lets the others and the preference write run.
    try {
      AppsFlyerLib.getInstance().logEvent(ct, config.eventName(), null);
    } catch (Exception | Error e) {
      e.printStackTrace();
    }

    try {
      com.bytedance.applog.a_2.a(config.eventName());
    } catch (Exception | Error e) {
      e.printStackTrace();
    }

    try {
      EmbedSDK.reportCustomEvent(ct, config.eventName(), null);
    } catch (Exception | Error e) {
      e.printStackTrace();
    }

    // The sent flag is keyed by the event name and is written even if every send above failed.
    try {
      String key = config.eventName();
      ct.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
  }

  public static boolean isRetentionDue(Context ct, RetentionConfig config, RetentionCondition condition) {
    String TAG = "FenviTroHelper";
    String key = config.eventName();
    boolean hasReportDay1Retention = ct.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE).getBoolean(key, false);
    if(hasReportDay1Retention){
      FenviTroHelper.logDebug(TAG, "hasReportDay1Retention");
      return false;
    }

    // A missing first-launch timestamp reads as 0 and is treated as a first launch, so it is not
    // due.
    long firstLaunchTime = ct.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE).getLong("key_first_launch_time", 0L);
    if(firstLaunchTime == 0){
      FenviTroHelper.logDebug(TAG, "First Launch, don't ReportDay1Retention");
      return false;
    }

    return condition.isDue(firstLaunchTime);
  }

  public static void checkDay1Retention(Context ct, RetentionConfig config){
    String TAG = "FenviTroHelper";
    FenviTroHelper.logDebug(TAG, "===== Day1Retention Type: " + config.name + " =====");
    boolean check = ("hour".equals(config.name) || "nature_day".equals(config.name));
    if(!check){
      FenviTroHelper.logError(TAG, "Day1Retention Type Error: " + config.name);
      return;
    }

    // A non-positive day count is rejected for both retention types.
    if(config.day <= 0){
      FenviTroHelper.logError(TAG, "Day1Retention Count Error: " + config.day);
      return;
    }

    FenviTroHelper.logDebug(TAG, "Day1Retention Count: " + config.day);

    if("hour".equals(config.name)){
      if(isRetentionDue(ct, config, new HourRetentionCondition(config))){
        FenviTroHelper.logDebug(TAG, "needReportDay1Retention after " + config.day + "h");
        reportDay1Retention(ct, config);
        return;
      }
    }else if("nature_day".equals(config.name)){
      if(isRetentionDue(ct, config, new DayBoundaryCondition())){
        FenviTroHelper.logDebug(TAG, "needReportDay1Retention after " + config.day + "day");
        reportDay1Retention(ct, config);
        return;
      }
    }else{
      return;
    }

    FenviTroHelper.logDebug(TAG, "don't needReportDay1Retention");
  }
}
