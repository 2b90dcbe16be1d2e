package we.studio.embed;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * Entry point of the tracker: init wires the preference store and the app-lifecycle tracker,
 * reportCustomEvent forwards to EmbedTracker.sendEvent.
 */
public class EmbedSDK {

    private static final EmbedSDK instance = new EmbedSDK();

    // the Application the lifecycle tracker is registered on, so a repeated init registers once
    private Application application;

    public static EmbedSDK getInstance() {
        return instance;
    }

    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        PrefsUtil.context = appContext;
        if (appContext instanceof Application && appContext != application) {
            application = (Application) appContext;
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        }
    }

    public static void reportCustomEvent(Context context, String event, Map<String, String> params) {
        EmbedTracker.getInstance().sendEvent(context, event, params);
    }
}
