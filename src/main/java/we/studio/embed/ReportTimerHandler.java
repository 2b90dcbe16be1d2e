package we.studio.embed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Foreground engagement timer: while the app is in front a w_engagement of one full cycle is sent
 * every AdConfig.getCycleSeconds() seconds on the main looper; going to background sends the rest.
 */
class ReportTimerHandler {

    private static ReportTimerHandler instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;

    private final Runnable reportCycle = new Runnable() {
        @Override
        public void run() {
            EmbedTracker.getInstance().sendEngagement(context, String.valueOf(AdConfig.getCycleSeconds()));
            handler.postDelayed(this, AdConfig.getCycleSeconds() * 1000);
        }
    };

    static synchronized ReportTimerHandler getInstance(Context context) {
        if (instance == null) {
            instance = new ReportTimerHandler();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    void startReportLoop() {
        handler.removeCallbacks(reportCycle);
        handler.postDelayed(reportCycle, AdConfig.getCycleSeconds() * 1000);
    }

    void reportElapsed(long seconds) {
        handler.removeCallbacks(reportCycle);
        EmbedTracker.getInstance().sendEngagement(context, String.valueOf(seconds));
    }

    // Hands the seconds since the stored ad-show start (milliseconds) to EmbedTracker.interruptTimer
    void stopBRTimer() {
        if (PrefsUtil.hasKey("last_start_time_br")) {
            long startMillis = (long) PrefsUtil.getValue("last_start_time_br", 0L);
            EmbedTracker.interruptTimer(context, (System.currentTimeMillis() - startMillis) / 1000);
        }
    }
}
