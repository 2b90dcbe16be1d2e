// Stand-in for the mediation SDK's logger switch. The stand-in SDK writes no logs of its own, so
// there is nothing for the switch to turn on.
package com.bytedance.msdk.adapter.util;

public class Logger {

    public static void openDebugMode() {
    }
}
