/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig),
 * which we.studio.embed reads only by reflection. The real AAR fetches from a Firebase project on
 * Google's backend; this one holds the values the host sets with setDefaults and answers "" for
 * an absent key, as Firebase does.
 */
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /** Replaces the held values with the given ones. */
    public synchronized void setDefaults(Map<String, String> defaults) {
        values.clear();
        values.putAll(defaults);
    }

    public synchronized String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
