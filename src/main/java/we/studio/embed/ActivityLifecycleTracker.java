package we.studio.embed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * Counts started non-ad activities so session-start and session-end logic runs only on the 0->1
 * and 1->0 transitions of the whole app.
 */
class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private int startedActivityCount = 0;
    private long lastStartTime = 0;

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        // Ad activities are not counted; the report logic only runs when the first activity starts
        if (!isExcludedActivity(activity) && startedActivityCount++ == 0) {

            // start counting current start time
            lastStartTime = System.currentTimeMillis();

            // check if a new session should start
            long prevStartMillis = (long)PrefsUtil.getValue("app_start_timestamp", 0L);
            // The stored value defaults to 0, so the first launch always counts as a new session.
            long prevStartDifferenceMillis = lastStartTime - prevStartMillis;

            // 60,000 ms. Starts less than one minute after the last stop or start reuse the
            // previous session and send no app-start event.
            long thresholdRefreshEventTime = 1000 * 60 * 1;

            // The timestamp is only rewritten when an app start is sent. This keeps a burst of
            // quick restarts measured against the same point.
            if (prevStartDifferenceMillis >= thresholdRefreshEventTime) {
                EmbedTracker.getInstance().sendAppStart(activity);

                // refresh/update the current activityStartMillis for next session
                PrefsUtil.putValue("app_start_timestamp", lastStartTime);
            }

            // The report loop restarts on every foreground entry and the BR timer is stopped. Both
            // run only on the first counted start.
            ReportTimerHandler.getInstance(activity).startReportLoop();
            ReportTimerHandler.getInstance(activity).stopBRTimer();
        }

        // check if activity is launcher activity
        if (activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {

            // start tracking
            if (!PrefsUtil.hasKey("first_install")) {
                // Sent on each launcher start until something stores "first_install"; this method
                // never writes that key itself.
                EmbedTracker.getInstance().sendFirstInstall(activity);
            }

            EmbedTracker.getInstance().init(activity);
            // root
            if(!PrefsUtil.hasKey("is_root")){
                // Root status is reported as "1" or "0", repeated on launcher starts until
                // "is_root" is stored elsewhere.
                EmbedTracker.getInstance().sendJudge(activity, "1", DeviceInfo.isRooted() ? "1" : "0");
            }

            RemoteConfigReader.applyRemoteFlags();
            EmbedTracker.getInstance().setFireBaseIp(activity);
            EmbedTracker.getInstance().sendOffsetAcquire(activity, DeviceInfo.getOffset());
        }

        // sdk start related
        boolean isInstalled = PrefsUtil.hasKey("first_install_timestamp");
        if(!isInstalled) {
            // Written only once. Later starts keep the original install time, and the in-memory
            // copy is set in the same step.
            PrefsUtil.putValue("first_install_timestamp", System.currentTimeMillis());
            AdConfig.firstInstallTimestamp = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {

        // Ad activities are not counted
        if (!isExcludedActivity(activity)) {
            // Ad activities return early so they neither decrement nor trigger the session-end
            // report, which mirrors their exclusion in onActivityStarted.
            startedActivityCount--;
        } else {
            return;
        }

        if (startedActivityCount == 0) {
            long endMillis = System.currentTimeMillis();
            long millisecondsPassed = endMillis - lastStartTime;
            // Elapsed seconds wrap at the cycle length (600). For example, 1300 s foreground gives
            // 1300 % 600 = 100.
            long intervalTime = (millisecondsPassed / 1000) % AdConfig.getCycleSeconds();
            // report the time spent since the last start
            ReportTimerHandler.getInstance(activity).reportElapsed(intervalTime);

            // refresh/update the current activityStartMillis for next session
            PrefsUtil.putValue("app_start_timestamp", System.currentTimeMillis());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    // Check if the activity class or it's parent class is in the ad activity list
    private boolean isExcludedActivity(Activity activity) {
        if (AdConfig.adActivityClasses.contains(activity.getClass().getName())) {
            return true;
        }
        // Only the direct superclass is checked, so an ad activity subclassed two levels deep is
        // counted as normal.
        if (activity.getClass().getSuperclass() != null && AdConfig.adActivityClasses.contains(activity.getClass().getSuperclass().getName())) {
            return true;
        }
        return false;
    }
}
