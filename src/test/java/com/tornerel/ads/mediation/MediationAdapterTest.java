/*
 * Drives the Mobrain feed-list and interstitial adapters and checks that loading, rendering,
 * showing, clicking and closing reach the listener callbacks, recorded in order in events. Line
 * items carry app_id, code_id and a mode extra that picks express or self-rendered feeds and an
 * express interstitial or a full-screen video. Results arrive through the main looper, so each
 * step idles before asserting. Each test starts from Mediation.freshProcess, and the last test
 * checks how init settings flow into the mediation and Pangle configs.
 */
package com.tornerel.ads.mediation;

import static com.tornerel.ads.mediation.Mediation.idle;
import static com.tornerel.ads.mediation.Mediation.lineItem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.listener.InterstitialAdListener;
import com.tornerel.ads.mediation.feedlist.MobrainFeedList;
import com.tornerel.ads.mediation.helper.MobrainHelper;
import com.tornerel.ads.mediation.interstitial.MobrainInterstitial;
import com.tornerel.ads.mediation.networkconfig.MobrainGlobalConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MediationAdapterTest {
    /**
     * A real activity is needed because interstitials built on a non-activity context fail their
     * load.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * One entry per callback in arrival order, shared by both listeners so a test sees a single
     * sequence.
     */
    private final List<String> events = new ArrayList<>();
    private final FeedAdListener feedListener = new FeedAdListener() {
        public void onAdLoaded() { events.add("loaded"); }
        // The error code is kept so tests can tell failures apart: 0 when no rendered ad is left,
        // 1 for a non-activity context.
        public void onAdFailedToLoad(com.tornerel.ads.core.api.listener.AdError e) { events.add("failed " + e.getCode()); }
        // Records whether a feed object came with the callback.
        public void onAdShown(Feed<?> feed) { events.add("shown " + (feed != null)); }
        public void onAdClicked(Feed<?> feed) { events.add("clicked " + (feed != null)); }
    };
    private final InterstitialAdListener adListener = new InterstitialAdListener() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdFailedToLoad(com.tornerel.ads.core.api.listener.AdError e) { events.add("failed " + e.getCode()); }
        public void onAdShown() { events.add("shown"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
        public void onVideoStarted() { events.add("video started"); }
        public void onVideoCompleted() { events.add("video completed"); }
    };

    @Before
    public void setUp() throws Exception {
        Mediation.freshProcess();
    }

    /**
     * Mode "1" gives express feeds and "2" self-rendered ones; count is the number of ads
     * requested.
     */
    private MobrainFeedList feedList(String mode, int count) {
        MobrainFeedList list = new MobrainFeedList(activity, lineItem("app_id", "a1", "code_id", "c1", "feedlist_mode", mode));
        list.setFeedAdListener(feedListener);
        list.setCount(count);
        return list;
    }

    /** Adds the view to the activity's window and lays it out. */
    private void attach(View view) {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(view);
        idle();
    }

    @Test
    public void expressFeedListReportsTheRenderedAdsAndAFittedContainerShownOnImpression() {
        MobrainFeedList list = feedList("1", 3);
        list.setAdConfig(new AdConfig().setExpressAdSize(new AdSize(300, 250)));
        // One queued render error drops one of the three requested ads: two feeds remain, and load
        // is still reported once.
        TTMediationAdSdk.renderErrors.add(new AdError(-1, "render failed"));
        list.load();
        idle();
        assertEquals(List.of("loaded"), events);
        List<Feed<?>> feeds = new ArrayList<>(list.getFeedList());
        assertEquals(2, feeds.size());

        // rendered 640*320 (ratio 2) fits a 300*250 box by its width
        View container = feeds.get(0).getView(new NativeAdLayout(activity, false, false));
        assertEquals(300, container.getLayoutParams().width);
        assertEquals(150, container.getLayoutParams().height);
        // "shown" arrives only after attaching, and it comes with the feed.
        attach(container);
        assertEquals(List.of("loaded", "shown true"), events);

        events.clear();
        // With one ad requested and one render error nothing is left, so load fails with code 0
        // and the list stays empty.
        MobrainFeedList none = feedList("1", 1);
        TTMediationAdSdk.renderErrors.add(new AdError(-1, "render failed"));
        none.load();
        idle();
        assertEquals(List.of("failed 0"), events);
        assertTrue(none.getFeedList().isEmpty());
    }

    @Test
    public void selfRenderedFeedListFillsTheHostLayoutAndReportsShowAndClick() {
        MobrainFeedList list = feedList("2", 2);
        list.load();
        idle();
        assertEquals(List.of("loaded"), events);
        List<Feed<?>> feeds = new ArrayList<>(list.getFeedList());

        NativeAdLayout layout = new NativeAdLayout(activity, true, true);
        View view = feeds.get(0).getView(layout);
        ViewGroup root = layout.getRootLayout();
        // Title and body come from the code id and ad number, and the call-to-action gets its own
        // text.
        assertEquals("c1 ad 1", ((TextView) root.findViewById(layout.getTitleId())).getText().toString());
        assertEquals("About c1 ad 1", ((TextView) root.findViewById(layout.getBodyId())).getText().toString());
        assertEquals("立即查看", ((TextView) root.findViewById(layout.getCallToActionId())).getText().toString());
        // The media and icon views carry their image URLs as tags; the media image also gets a
        // generated id.
        View image = layout.getMediaViewLayout().getChildAt(0);
        assertEquals("https://ads.example/c1/0/image0.jpg", image.getTag());
        assertNotEquals(View.NO_ID, image.getId());
        assertEquals("https://ads.example/c1/0/icon.png", layout.getIconLayout().getChildAt(0).getTag());

        attach(view);
        // A click on the call-to-action reports "clicked" with the feed, after "shown".
        root.findViewById(layout.getCallToActionId()).performClick();
        assertEquals(List.of("loaded", "shown true", "clicked true"), events);

        NativeAdLayout download = new NativeAdLayout(activity, false, false);
        // The second feed is bound to its own layout, and its call-to-action text is checked
        // separately from the first feed's.
        feeds.get(1).getView(download);
        assertEquals("打开应用", ((TextView) download.getRootLayout().findViewById(download.getCallToActionId())).getText().toString());
    }

    private MobrainInterstitial interstitial(String mode) {
        MobrainInterstitial ad = new MobrainInterstitial(activity, lineItem("app_id", "a1", "code_id", "c1", "interstitial_mode", mode));
        ad.setAdListener(adListener);
        return ad;
    }

    /**
     * Finds a view by tag in the most recent dialog, clicks it, then drains the looper so the
     * callback the click posts is delivered.
     */
    private static void tap(String tag) {
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(tag).performClick();
        idle();
    }

    @Test
    public void expressInterstitialLoadsAtTheConfiguredSizeAndReportsShowClickClose() {
        MobrainInterstitial ad = interstitial("0");
        // Mode "0" loads an express interstitial; the configured 300x200 becomes the layout size
        // of the ad view in the dialog.
        ad.setAdConfig(new AdConfig().setExpressAdSize(new AdSize(300, 200)));
        ad.loadAd();
        idle();
        ad.show(activity);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup.LayoutParams size = dialog.getWindow().getDecorView().findViewWithTag("ad").getLayoutParams();
        assertEquals(300, size.width);
        assertEquals(200, size.height);
        // Tapping the ad reports "clicked", tapping close reports "closed", after the "loaded" and
        // "shown" from loading and showing.
        tap("ad");
        tap("close");
        assertEquals(List.of("loaded", "shown", "clicked", "closed"), events);
    }

    @Test
    public void fullScreenVideoLoadsOnCachedAndReportsTheVideo() {
        MobrainInterstitial ad = interstitial("1");
        ad.loadAd();
        // Running a single task delivers only the load result; "loaded" waits for the video to be
        // cached, so nothing is recorded yet.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the ad loaded, its video not cached yet
        assertTrue(events.isEmpty());
        idle();
        ad.show(activity);
        idle();
        tap("ad");
        // Advancing the clock by the video's length lets it reach completion between the click and
        // the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTFullVideoAd.VIDEO_MILLIS));
        tap("close");
        assertEquals(List.of("loaded", "shown", "video started", "clicked", "video completed", "closed"), events);
    }

    @Test
    public void interstitialsWithANonActivityContextFailTheLoad() {
        for (String mode : new String[]{"0", "1"}) {
            // An application context in either mode ends in a load failure with code 1; idling
            // five seconds lets any delayed failure run.
            MobrainInterstitial ad = new MobrainInterstitial(activity.getApplication(), lineItem("interstitial_mode", mode));
            ad.setAdListener(adListener);
            ad.loadAd();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        assertEquals(List.of("failed 1", "failed 1"), events);
    }

    @Test
    public void initRunsOnceWithTheGlobalConfigOrTheDefaults() throws Exception {
        TTCustomController controller = new TTCustomController() {};
        // Each global-config setting should appear in both the mediation config and the Pangle
        // config.
        NetworkConfigs.setGlobalNetworkConfig(MobrainGlobalConfig.class, new MobrainGlobalConfig()
                .setPanglePaid(true).setPangleKeywords("k").setPangleData("d").setPangleTitleBarTheme(1)
                .setAllowPangleShowNotify(false).setCustomController(controller));
        // Download-confirm network 4 becomes the only entry of pangleDirectDownloadNetworkType
        // below.
        TorneRelAds.getDefault().setDownloadConfirmNetwork(4);
        MobrainHelper.init(activity, "a1");
        // The second init with "a2" is ignored: the configs keep "a1" because init runs once until
        // its flag is cleared.
        MobrainHelper.init(activity, "a2");
        com.bytedance.msdk.api.TTAdConfig mediation = TTMediationAdSdk.getConfig();
        assertEquals("a1", mediation.appId);
        assertTrue(mediation.panglePaid);
        assertEquals("k", mediation.keywords);
        assertEquals("d", mediation.data);
        assertEquals(1, mediation.pangleTitleBarTheme);
        assertFalse(mediation.allowPangleShowNotify);
        // Showing the Pangle page on the lock screen is allowed even though the global config
        // never set it.
        assertTrue(mediation.allowPangleShowPageWhenScreenLock);
        assertArrayEquals(new int[]{4}, mediation.pangleDirectDownloadNetworkType);
        com.bytedance.sdk.openadsdk.TTAdConfig pangle = TTAdSdk.getConfig();
        assertEquals("a1", pangle.appId);
        assertTrue(pangle.paid);
        assertEquals("k", pangle.keywords);
        assertFalse(pangle.allowShowNotify);
        assertSame(controller, pangle.customController);

        // After a reset with no global config, init falls back to defaults: not paid, no keywords,
        // notifications allowed. With the confirm network back at 1, the direct-download list is
        // the full {4, 5, 3, 2, 1}.
        Mediation.freshProcess();
        MobrainHelper.init(activity, "a3");
        mediation = TTMediationAdSdk.getConfig();
        assertEquals("a3", mediation.appId);
        assertFalse(mediation.panglePaid);
        assertNull(mediation.keywords);
        assertTrue(mediation.allowPangleShowNotify);
        assertArrayEquals(new int[]{4, 5, 3, 2, 1}, mediation.pangleDirectDownloadNetworkType);
        assertNull(TTAdSdk.getConfig().customController);
        assertTrue(TTAdSdk.getConfig().allowShowNotify);
    }
}
