// Stand-in for the TorneRel host's logger: debug lines only while logging is enabled, errors always.
package com.tornerel.ads.core.api.utils;

import android.util.Log;

public class LogUtil {
    private static boolean sEnabled;

    public static void setLogEnable(boolean enable) {
        sEnabled = enable;
    }

    public static void d(String tag, String msg) {
        if (sEnabled) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
