// Stand-in for the Pangle SDK's entry point: init records the config.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdConfig sConfig;

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    public static TTAdConfig getConfig() {
        return sConfig;
    }
}
