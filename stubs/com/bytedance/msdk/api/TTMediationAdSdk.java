// Stand-in for the mediation SDK's entry point. There is no network: initialize() records the
// config and the settings count as loaded from then on. A caller makes the network answer an error
// by queueing one: the next ad load (native, interstitial or full video) takes the head of
// loadErrors and reports it as its load failure; the next express render takes the head of
// renderErrors and fails with it.
package com.bytedance.msdk.api;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class TTMediationAdSdk {
    public static final Queue<AdError> loadErrors = new ArrayDeque<>();
    public static final Queue<AdError> renderErrors = new ArrayDeque<>();
    private static final List<TTSettingConfigCallback> sCallbacks = new ArrayList<>();
    private static TTAdConfig sConfig;

    public static void initialize(Context context, TTAdConfig config) {
        sConfig = config;
        List<TTSettingConfigCallback> waiting = new ArrayList<>(sCallbacks);
        sCallbacks.clear();
        for (TTSettingConfigCallback callback : waiting) {
            callback.configLoad();
        }
    }

    public static TTAdConfig getConfig() {
        return sConfig;
    }

    public static boolean configLoadSuccess() {
        return sConfig != null;
    }

    /** Calls back now when the settings are loaded, else once initialize() runs. */
    public static void registerConfigCallback(TTSettingConfigCallback callback) {
        if (configLoadSuccess()) callback.configLoad(); else sCallbacks.add(callback);
    }

    public static String getSdkVersion() {
        return "2.4.1.1";
    }
}
