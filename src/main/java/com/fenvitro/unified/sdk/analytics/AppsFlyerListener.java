/*
 * Receives attribution and conversion callbacks from the AppsFlyer SDK and only logs them through
 * FenviTroHelper.logDebug, so nothing appears unless that method's logging checks pass. Success
 * callbacks print each map entry as "attribute: key = value" between two identical marker lines.
 * Failure callbacks log the error text on one line, and no state is kept between callbacks.
 */
package com.fenvitro.unified.sdk.analytics;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

public final class AppsFlyerListener implements AppsFlyerConversionListener {
  @Override
  public void onAppOpenAttribution(Map<String, String> map) {
    String TAG = "AppsFlyerHelper";

    FenviTroHelper.logDebug(TAG, "=== onAppOpenAttribution ===");
    for (String attrName : map.keySet()) {
      FenviTroHelper.logDebug(TAG, "attribute: " + attrName + " = " + map.get(attrName));
    }
    FenviTroHelper.logDebug(TAG, "=== onAppOpenAttribution ===");
  }

  @Override
  public void onAttributionFailure(String error) {
    String TAG = "AppsFlyerHelper";
    FenviTroHelper.logDebug(TAG, "onAttributionFailure: " + error);
  }

  @Override
  public void onConversionDataFail(String error) {
    String TAG = "AppsFlyerHelper";
    FenviTroHelper.logDebug(TAG, "onConversionDataFail: " + error);
  }

  @Override
  public void onConversionDataSuccess(Map<String, Object> data) {
    String TAG = "AppsFlyerHelper";
    FenviTroHelper.logDebug(TAG, "=== onConversionDataSuccess ===");
    for (String attrName : data.keySet()) {
      FenviTroHelper.logDebug(TAG, "attribute: " + attrName + " = " + data.get(attrName));
    }
    FenviTroHelper.logDebug(TAG, "=== onConversionDataSuccess ===");
  }
}
