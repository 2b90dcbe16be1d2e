// Stand-in for the mediation SDK's logger switch.
package com.bytedance.msdk.adapter.util;

public class Logger {
    private static boolean sDebug;

    public static void openDebugMode() {
        sDebug = true;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
