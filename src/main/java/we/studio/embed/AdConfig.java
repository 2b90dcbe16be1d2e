package we.studio.embed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class AdConfig {

    /**
     * Remote value wins when non-empty. A parse error or empty value falls back to the 180 s
     * default.
     */
    static  long getBounceRateThreshold() {
        try {
            String remoteConfigBR = RemoteConfigReader.getBRThreshold();
            if(!TextUtils.isEmpty(remoteConfigBR)) {
                return Long.parseLong(remoteConfigBR);
            } else {
                return defaultBounceThreshold;
            }
        } catch (Exception e) {
            EmbedLog.logError("can't get remote bounce rate threshold:" + e.getMessage());
        }
        return defaultBounceThreshold;
    }

    /**
     * Same precedence as the bounce threshold: a remote value first, otherwise the 180 s default.
     */
    static long getEarlyClickThreshold() {
        try {
            String remoteConfigEC = RemoteConfigReader.getECThreshold();
            if(!TextUtils.isEmpty(remoteConfigEC)) {
                return Long.parseLong(remoteConfigEC);
            } else {
                return defaultEarlyClickThreshold;
            }
        } catch (Exception e) {
            EmbedLog.logError("can't get remote early click threshold:" + e.getMessage());
        }
        return defaultEarlyClickThreshold;
    }

    /**
     * Fixed 600 s cycle; elapsed foreground time is reported modulo this value.
     */
    public static long getCycleSeconds() {
        return 600;
    }

    /**
     * Fully-qualified class names matched exactly against an activity's class or direct superclass
     * to exclude it from session counting.
     */
    static List<String> adActivityClasses = new ArrayList<>();
    static {
        adActivityClasses.add("com.google.android.gms.ads.AdActivity");
        adActivityClasses.add("com.applovin.adview.AppLovinInterstitialActivity");
        adActivityClasses.add("com.applovin.impl.adview.AppLovinOrientationAwareInterstitialActivity");
        adActivityClasses.add("com.applovin.sdk.AppLovinWebViewActivity");
        adActivityClasses.add("com.mopub.common.privacy.ConsentDialogActivity");
        adActivityClasses.add("com.mopub.common.MoPubBrowser");
        adActivityClasses.add("com.mopub.mobileads.MoPubActivity");
        adActivityClasses.add("com.mopub.mobileads.MraidActivity");
        adActivityClasses.add("com.mopub.mobileads.RewardedMraidActivity");
        adActivityClasses.add("com.mopub.mobileads.MraidVideoPlayerActivity");
        adActivityClasses.add("com.facebook.ads.AudienceNetworkActivity");
        adActivityClasses.add("com.facebook.ads.internal.ipc.RemoteANActivity");
        adActivityClasses.add("com.inmobi.rendering.InMobiAdActivity");
        adActivityClasses.add("com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity");
        adActivityClasses.add("com.fyber.inneractive.sdk.activities.InneractiveInternalBrowserActivity");
        adActivityClasses.add("com.brandio.ads.DioTranslucentActivity");
        adActivityClasses.add("com.adcolony.sdk.AdColonyInterstitialActivity");
    }

    static boolean initialized = false;
    static long refreshIntervalSec = 3600;  // 1 hour
    static long secondsPerDay = 3600L * 24;

    static boolean sdkReady = false;
    static boolean debugEnabled = false;
    static boolean clickTrackingEnabled = false;
    static boolean bounceTrackingEnabled = false;

    static boolean adTrackingEnabled = true;
    static boolean useFixedExpiry = true;
    static boolean lifecycleTrackingEnabled = true;
    static boolean remoteConfigEnabled = true;

    /**
     * Both defaults are in seconds, matching the unit expected from the remote values.
     */
    static long defaultBounceThreshold = 180; // 180 seconds
    static long defaultEarlyClickThreshold = 180; // 180 seconds
    static String expiredDateUrl = "";

    static long refreshEventExpiredTime = 0;
    static long expiredDays = 0;

    // for install timestamp
    static long firstInstallTimestamp = 0;

    // short and long expired window
    static long getShortExpiryWindow() {
        // Fixed mode gives 2 days = 172,800 s. The remote path is used only when useFixedExpiry is
        // false.
        if(useFixedExpiry) {
            return secondsPerDay * 2;
        } else {
            if (TextUtils.isEmpty(expiredDateUrl)) {
                // Without a URL there is no expiry, so the window is effectively unbounded.
                return Long.MAX_VALUE;
            }

            try {
                long refreshEventExpiredTime = (long) PrefsUtil.getValue("refresh_event_expired_date", 0L);
                long currentTime = System.currentTimeMillis();
                long passingTime = currentTime - refreshEventExpiredTime;
                // The refresh is asynchronous. This call still returns the current expiredDays,
                // which is 0 until a response arrives in this process.
                if (Math.round(passingTime / 1000) > refreshIntervalSec) {
                    refreshEventExpiredDate();
                }

                // For example, expiredDays = 3 gives 259,200 s.
                return expiredDays * secondsPerDay;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return Long.MAX_VALUE;
    }

    static long getLongExpiryWindow() {
        if(useFixedExpiry) {
            // Fixed mode gives 4 days = 345,600 s. Otherwise it shares the same remote value as
            // the short window, so both windows are equal.
            return secondsPerDay * 4;
        } else {
            if (TextUtils.isEmpty(expiredDateUrl)) {
                return Long.MAX_VALUE;
            }

            try {
                long refreshEventExpiredTime = (long) PrefsUtil.getValue("refresh_event_expired_date", 0L);
                long currentTime = System.currentTimeMillis();
                long passingTime = currentTime - refreshEventExpiredTime;
                if (Math.round(passingTime / 1000) > refreshIntervalSec) {
                    // refresh persistent expiredDate
                    refreshEventExpiredDate();
                }

                return expiredDays * secondsPerDay;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return Long.MAX_VALUE;
    }

    /**
     * Fetches the expiry day count. Only a response whose data.v parses as a long updates the
     * memory and preference values; any other failure leaves them unchanged.
     */
    private static void refreshEventExpiredDate() {
        EmbedLog.logDebug("pullExpiredDate");

        if (TextUtils.isEmpty(expiredDateUrl)) {
            return;
        }

        EmbedClient.getAsync(expiredDateUrl, new EmbedClient.ResponseCallback() {
            @Override
            void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String expiredDate = data.getString("v");

                    // update persistent data
                    refreshEventExpiredTime = System.currentTimeMillis();
                    expiredDays = Long.parseLong(expiredDate);
                    PrefsUtil.putValue("event_expired_date", Long.parseLong(expiredDate));
                    PrefsUtil.putValue("refresh_event_expired_date", refreshEventExpiredTime);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            void onFailure(int statusCode, String response, Throwable throwable) {
                super.onFailure(statusCode, response, throwable);
            }
        });
    }
}
