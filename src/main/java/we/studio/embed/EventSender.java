/*
 * Copies an event's string map into a Bundle and hands it to
 * FirebaseAnalytics.getInstance(context).logEvent. Both are looked up by reflection on every call.
 */
package we.studio.embed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * The sink of every EmbedTracker event: logs it to Firebase Analytics, reached by reflection like
 * EmbedTracker.setFireBaseProperty, so a missing Firebase only logs an error.
 */
class EventSender {

    static void send(Context context, String name, Map<String, String> params) {
        EmbedLog.logDebug("EmbedImpl send event: " + name + ", params= " + params);
        // With null params the Bundle stays null, and logEvent receives null.
        Bundle bundle = null;
        if (params != null) {
            bundle = new Bundle();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }

        String error = null;
        try {
            Class<?> firebaseAnalyticsClass = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            Method getInstanceMethod = firebaseAnalyticsClass.getMethod("getInstance", Context.class);
            Object obj = getInstanceMethod.invoke(null, context);

            Method logEventMethod = firebaseAnalyticsClass.getMethod("logEvent", String.class, Bundle.class);
            logEventMethod.invoke(obj, name, bundle);
        } catch (Exception e) {
            error = String.valueOf(e);
        } catch (Error e) {
            error = String.valueOf(e);
        }
        // error is set only on failure. A failure is logged at verbose level and the event is
        // dropped.
        if(!TextUtils.isEmpty(error)) {
            EmbedLog.logVerbose("EmbedImpl send event error : " + error);
        }
    }
}
