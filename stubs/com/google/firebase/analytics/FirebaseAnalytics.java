/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), which
 * we.studio.embed reaches only by reflection. The real AAR needs a Firebase project and Google's
 * backend. This one records what reached it: events (name and params, in order), user properties
 * and the user id, readable by a host app or test.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    /** Logged events in order: key = event name, value = its params (null when none were given). */
    public static final List<Map.Entry<String, Bundle>> events = new ArrayList<>();
    public static final Map<String, String> userProperties = new LinkedHashMap<>();
    public static String userId;

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new AbstractMap.SimpleImmutableEntry<>(name, params));
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public void setUserId(String id) {
        userId = id;
    }
}
