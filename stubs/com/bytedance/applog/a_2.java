/*
 * Stand-in for the Rangers app log SDK's entry class (com.bytedance.applog.a_2, the name the code
 * uses). Records the init context and config and, in order, the events it is given (public, for
 * observers), logging each through the config's f logger when one is set.
 */
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    public static Context context;
    public static l config;
    public static final List<String> events = new ArrayList<>();

    /** Presence probe: answers only if the SDK class is on the class path. */
    public static void e() {
    }

    public static void a(Context ctx, l initConfig) {
        context = ctx;
        config = initConfig;
        log("init appId: " + initConfig.appId + ", channel: " + initConfig.channel + ", appName: " + initConfig.appName);
    }

    public static void a(String event) {
        events.add(event);
        log("event: " + event);
    }

    private static void log(String message) {
        if (config != null && config.logger != null) {
            config.logger.a(message, null);
        }
    }
}
