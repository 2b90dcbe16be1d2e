/*
 * Drives each component the way a host app does, all inside one Robolectric test, and prints every
 * result with a "[host]" prefix. The steps run in a fixed order and share one Application and one
 * plain Activity. The Activity hosts both the privacy dialog and the ad calls. Anything that
 * finishes on a worker thread is followed by settle(), so its main-thread callbacks have run
 * before the result is read. The order is: init and debug page, consent dialog, a custom event
 * reaching Firebase, a feed list and an interstitial, the request cache, and a SmartLookRequest
 * body.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.Signature;
import android.os.Looper;

import ads.mediation.model.SmartLookRequest;
import com.draralia.privacy.policy.AppResources;
import com.draralia.privacy.policy.PrivacyCallback;
import com.draralia.privacy.policy.PrivacyController;
import com.example.policies.PolicyServer;
import com.fenvitro.unified.sdk.api.FenviTro;
import com.fenvitro.unified.sdk.api.InitConfig;
import com.fenvitro.unified.sdk.data.model.BaseModel;
import com.fenvitro.unified.sdk.data.model.EventKey;
import com.fenvitro.unified.sdk.data.model.EventRule;
import com.fenvitro.unified.sdk.debug.DebugActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rendadex.goevent.cache.RequestCache;
import com.rendadex.goevent.cache.RequestCacheData;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.listener.InterstitialAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.feedlist.MobrainFeedList;
import com.tornerel.ads.mediation.interstitial.MobrainInterstitial;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import we.studio.embed.EmbedSDK;

/**
 * Plays the host app: calls each part's entry points as an app does and prints what comes back.
 * Run by `mvn -q -Pexample test`.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    /**
     * The prefix separates these lines from the log output the libraries print to the same
     * console.
     */
    private static void print(String line) {
        System.out.println("[host] " + line);
    }

    /** Lets worker threads finish and runs what they posted to the main thread. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 50 ms give background work about one second in total. Each round drains
        // the main looper. Work that takes longer leaves its callbacks pending, which is why the
        // debug page below loops on settle().
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void run() throws Exception {
        // All SDK calls below get this Robolectric Application, or the Activity built from it.
        Application app = RuntimeEnvironment.getApplication();
        // the host's signing certificate, and its policy server on this machine
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082010a0282010100c4f1")};
        PolicyServer.start();

        // settle() right after init lets the work init started finish, so the "UMLog" lines read
        // next are already recorded.
        FenviTro.init(app, InitConfig.newBuilder().setChannel("official").setDebugMode(true).build());
        settle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMLog")) {
            print("Umeng log: " + item.msg);
        }
        print("FenviTro.isUserAgreePolicy: " + FenviTro.isUserAgreePolicy(app));
        FenviTro.showDebugPage(app);
        // showDebugPage only starts an Intent. getNextStartedActivity takes that Intent, and
        // Robolectric builds the activity and drives it through create, start and resume.
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The adapter is set after asynchronous loading. This loop has no limit, so it keeps
        // settling until the adapter appears.
        while (debug.recyclerView.getAdapter() == null) {
            settle();
        }
        // Rows are either EventKey headers or EventRule name/value pairs. Any other BaseModel
        // subtype would fail the EventRule cast.
        for (BaseModel row : debug.adapter.items) {
            print(row instanceof EventKey ? "debug page [" + ((EventKey) row).key + "]"
                    : "debug page   " + ((EventRule) row).name + ": " + ((EventRule) row).value);
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PrivacyController.Builder(activity).setCallback(new PrivacyCallback() {
            @Override
            public void onDisagree() {
                print("privacy dialog: onDisagree");
            }

            @Override
            public void onAgree() {
                print("privacy dialog: onAgree");
            }
        }).build().show();
        // getLatestDialog returns the most recently shown dialog, here the one the controller just
        // showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        print("privacy dialog showing: " + dialog.isShowing());
        // Clicking agree calls onAgree and dismisses the dialog, so the next line prints false.
        dialog.findViewById(AppResources.Id.agree_tv).performClick();
        print("privacy dialog showing after 同意并继续: " + dialog.isShowing());

        Map<String, String> params = new HashMap<>();
        params.put("level", "3");
        // The call goes through EmbedTracker.sendEvent to EventSender, which logs to
        // FirebaseAnalytics by reflection. There is no settle before the read, so the last
        // recorded entry is this event only if it is logged on the calling thread.
        EmbedSDK.reportCustomEvent(app, "level_up", params);
        Map.Entry<String, ?> last = FirebaseAnalytics.events.get(FirebaseAnalytics.events.size() - 1);
        print("Firebase got: " + last.getKey() + " " + last.getValue());

        Map<String, String> extras = new HashMap<>();
        extras.put("app_id", "5001121");
        extras.put("code_id", "945493421");
        // ILineItem has a single method, so a lambda returning the extras is enough. Both ad
        // objects below read the same app and slot ids from it.
        ILineItem lineItem = () -> extras;
        MobrainFeedList feedList = new MobrainFeedList(activity, lineItem);
        // This asks the feed list for two feeds in one load.
        feedList.setCount(2);
        feedList.setFeedAdListener(new FeedAdListener() {
            @Override
            public void onAdLoaded() {
                print("feed list: onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                print("feed list: onAdFailedToLoad " + error);
            }
        });
        // Loading is asynchronous. getFeedList is read only after settle() so the load callbacks
        // have run.
        feedList.load();
        settle();
        for (Feed<?> feed : feedList.getFeedList()) {
            // Each feed builds its view for a NativeAdLayout constructed with both flags true.
            print("feed: " + feed.getFeedType() + ", view " + feed.getView(new NativeAdLayout(activity, true, true)));
        }

        MobrainInterstitial interstitial = new MobrainInterstitial(activity, lineItem);
        interstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                print("interstitial: onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                print("interstitial: onAdFailedToLoad " + error);
            }

            @Override
            public void onAdShown() {
                print("interstitial: onAdShown");
            }
        });
        interstitial.loadAd();
        settle();
        // show comes after a settle, so onAdLoaded has already fired. The second settle lets
        // onAdShown arrive before the cache step.
        interstitial.show(activity);
        settle();

        RequestCache cache = RequestCache.getInstance();
        // The cache directory is created before the first save writes into it.
        cache.createCacheDirectory(app);
        cache.saveRequest(new RequestCacheData("https://events.example/track", "{\"event\":\"open\"}", "2.0.0.0"), app);
        print("cached requests: " + cache.getCachedRequests(app));

        SmartLookRequest request = new SmartLookRequest();
        request.setType(1);
        request.setLinkId("link-1");
        // An empty country makes toJson fall back to the device's default country, as
        // SmartLookRequestTest checks.
        request.setCountry("");
        SmartLookRequest.AdItem item = new SmartLookRequest.AdItem();
        item.adnName = "pangle";
        item.adnSlotId = "945493421";
        request.addAd(item);
        // toJson returns Base64 text of the JSON, not the JSON itself.
        print("SmartLookRequest.toJson: " + request.toJson());
    }
}
