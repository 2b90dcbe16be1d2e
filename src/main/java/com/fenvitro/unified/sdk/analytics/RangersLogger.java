/*
 * Forwards each message and throwable to Log.d under the "RangersAppLogHelper" tag.
 */
package com.fenvitro.unified.sdk.analytics;

import android.util.Log;

public final class RangersLogger implements com.bytedance.applog.f {
  @Override
  public void a(String str, Throwable th) {
    Log.d("RangersAppLogHelper", str, th);
  }
}
