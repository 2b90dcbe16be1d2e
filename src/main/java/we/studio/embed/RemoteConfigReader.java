/*
 * Reads string values and boolean flags from FirebaseRemoteConfig by reflection. applyRemoteFlags
 * copies four flags into AdConfig's static fields.
 */
package we.studio.embed;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Reads Firebase Remote Config by reflection, as EmbedTracker reaches Firebase Analytics. A missing
 * Firebase or an absent key reads as "".
 */
class RemoteConfigReader {

    static String getBRThreshold() {
        return getString("embed_br_threshold");
    }

    static String getECThreshold() {
        return getString("embed_ec_threshold");
    }

    // Sets AdConfig's flags from Remote Config while it is enabled; absent values keep the defaults
    static void applyRemoteFlags() {
        // While remote config is disabled, all four AdConfig flags keep their current values.
        if (!AdConfig.remoteConfigEnabled) {
            return;
        }
        // Each flag's current value is passed as its default, so a key with an empty value leaves
        // that flag unchanged.
        AdConfig.sdkReady = getFlag("embed_sdk_ready", AdConfig.sdkReady);
        AdConfig.debugEnabled = getFlag("embed_debug_enabled", AdConfig.debugEnabled);
        AdConfig.adTrackingEnabled = getFlag("embed_ad_tracking_enabled", AdConfig.adTrackingEnabled);
        AdConfig.useFixedExpiry = getFlag("embed_use_fixed_expiry", AdConfig.useFixedExpiry);
    }

    private static boolean getFlag(String key, boolean defaultValue) {
        String value = getString(key);
        // "TRUE" or "true" gives true, and so does "1". "yes" or "0" gives false. An empty value
        // returns defaultValue.
        return TextUtils.isEmpty(value) ? defaultValue : "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /**
     * The class and both methods are looked up again on each call. A null result becomes "". Any
     * failure is logged and also yields "", so callers cannot tell a missing key from a missing
     * Firebase.
     */
    private static String getString(String key) {
        String error = null;
        try {
            Class<?> remoteConfigClass = Class.forName("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
            Method getInstanceMethod = remoteConfigClass.getMethod("getInstance");
            Object obj = getInstanceMethod.invoke(null);

            Method getStringMethod = remoteConfigClass.getMethod("getString", String.class);
            String value = (String) getStringMethod.invoke(obj, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            error = String.valueOf(e);
        } catch (Error e) {
            error = String.valueOf(e);
        }
        EmbedLog.logVerbose("EmbedImpl remote config error : " + error);
        return "";
    }
}
