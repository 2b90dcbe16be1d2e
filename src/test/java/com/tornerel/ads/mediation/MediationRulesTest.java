/*
 * Runs under Robolectric on a 360x640 dp xhdpi screen and checks four things: how the mediation
 * helper turns SDK errors into host error kinds, how an express feed item sizes its container, how
 * the express interstitial picks its size, and how server-extra modes are parsed. Line items come
 * from Mediation.lineItem, with optional key and value server extras, and Mediation.idle() is
 * called after a load and before its results are read. Private state such as the feed list's size
 * map and the interstitial's getSize method is reached by reflection, so renaming those members
 * breaks these tests.
 */
package com.tornerel.ads.mediation;

import static com.tornerel.ads.mediation.Mediation.idle;
import static com.tornerel.ads.mediation.Mediation.lineItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.interstitial.TTInterstitialAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.mediation.feedlist.MobrainFeedList;
import com.tornerel.ads.mediation.helper.MobrainHelper;
import com.tornerel.ads.mediation.interstitial.MobrainExpressInterstitial;
import com.tornerel.ads.mediation.interstitial.MobrainInterstitial;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MediationRulesTest {
    /**
     * JUnit 4 makes a new test instance for each test method, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Before
    public void setUp() throws Exception {
        // Runs before every test and before any adapter in it is built.
        Mediation.freshProcess();
    }

    @Test
    public void adErrorCodesMapToHostErrors() {
        // Each pair is an SDK code and the host error kind it should give. The 39999 and 40030
        // cases sit just outside 40000 and 40029, so they test both ends of that range. The codes
        // 0 and 20004 test the fallback to kind 0.
        int[][] codeToKind = {{20003, 1}, {40000, 1}, {40029, 1}, {-8, 1}, {-9, 1}, {39999, 0}, {40030, 0},
                {20002, 2}, {-2, 2}, {20001, 3}, {10003, 4}, {4011, 4}, {107, 4}, {0, 0}, {20004, 0}};
        for (int[] c : codeToKind) {
            // With the two-argument constructor, the third-party code and message repeat the SDK's
            // own, so the network fields checked below equal c[0] and "m".
            AdError error = MobrainHelper.getAdError(new com.bytedance.msdk.api.AdError(c[0], "m"));
            assertEquals("code " + c[0], c[1], error.getCode());
            assertEquals(c[0], error.getNetworkCode());
            assertEquals("m", error.getNetworkMessage());
        }
        // When the third-party detail differs, the network message is expected to be the SDK
        // message followed by the bracketed third-party code and message.
        AdError third = MobrainHelper.getAdError(new com.bytedance.msdk.api.AdError(20001, "no fill", 102006, "none"));
        assertEquals("no fill[code: 102006, message: none]", third.getNetworkMessage());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void expressContainerKeepsTheRenderedRatioInsideTheConfiguredBox() throws Exception {
        // Uses feedlist_mode "1", which is also the mode used when the key is absent (see
        // modesParseTrimmedWithTheirDefaults).
        MobrainFeedList list = new MobrainFeedList(activity, lineItem("feedlist_mode", "1"));
        list.load();
        idle();
        Feed<TTNativeAd> feed = list.getFeedList().get(0);
        // The first network ad is the one behind feed 0, so putting a size for it in the map below
        // changes how that feed lays out.
        TTNativeAd ad = ((List<TTNativeAd>) list.getNetworkAd()).get(0);
        // Writing to the private size map lets each case set a rendered size directly.
        Field sizes = MobrainFeedList.class.getDeclaredField("mNativeAdSizeMap");
        sizes.setAccessible(true);
        // box w, h, rendered w, h -> container dp (xhdpi: px = 2 dp)
        int[][] cases = {
                {300, 250, -1, -2, 300, 250},   // no rendered size: the box as is
                {320, 180, 300, 250, 216, 180}, // wide box, wider ratio box: by height
                {320, 180, 640, 320, 320, 160}, // wide box, wider ratio ad: by width
                {320, 180, 200, 400, 90, 180},  // wide box, tall ad: by height
                {180, 320, 640, 320, 180, 90},  // tall box, wide ad: by width
                {180, 320, 300, 400, 180, 240}, // tall box, wider ratio ad: by width
                {180, 320, 100, 400, 80, 320}}; // tall box, wider ratio box: by height
        // The rendered ratio is scaled by the smaller of boxW/renderedW and boxH/renderedH. For
        // example, box 320x180 with an ad rendered at 300x250 gives min(1.07, 0.72), so the height
        // is 180 and the width is 180*300/250 = 216. The same box with 640x320 gives a width of
        // 320 and a height of 320*320/640 = 160.
        for (int[] c : cases) {
            // Each case sets a new config before getView, and the expected size follows the
            // current box, so layout params are expected to be recomputed on every getView call.
            list.setAdConfig(new AdConfig().setExpressAdSize(new AdSize(c[0], c[1])));
            ((Map<TTNativeAd, AdSize>) sizes.get(list)).put(ad, new AdSize(c[2], c[3]));
            ViewGroup.LayoutParams params = feed.getView(new NativeAdLayout(activity, false, false)).getLayoutParams();
            // At xhdpi one dp is two pixels, hence the factor of 2.
            assertEquals(c[4] * 2, params.width);
            assertEquals(c[5] * 2, params.height);
        }
    }

    @Test
    public void expressInterstitialSizeComesFromTheAdConfigElseTheSizeMode() throws Exception {
        // getSize is private, so it is called by reflection without loading or showing an ad.
        Method getSize = MobrainExpressInterstitial.class.getDeclaredMethod("getSize");
        getSize.setAccessible(true);
        // express_interstitial_size (null: absent), AdConfig size (0: none) -> dp on a 360dp screen
        Object[][] cases = {{null, 0, 288, 432}, {"9", 0, 288, 432}, {"1", 0, 328, 218},
                {" 2 ", 0, 328, 328}, {"1", 300, 300, 300}, {"1", -1, 328, 218}};
        // Absent and unknown ("9") modes give 288x432, mode 1 gives 328x218, and a padded " 2 "
        // gives 328x328. A configured width of 300 wins and gives 300x300, while a width of -1
        // falls back to the mode size.
        for (Object[] c : cases) {
            MobrainExpressInterstitial ad = new MobrainExpressInterstitial(activity,
                    c[0] == null ? lineItem() : lineItem("express_interstitial_size", (String) c[0]), null);
            int side = (Integer) c[1];
            // A side of 0 leaves the AdConfig unset. The -1 case does set it, and its expected
            // result shows a negative width is ignored.
            if (side != 0) ad.setAdConfig(new AdConfig().setExpressAdSize(new AdSize(side, 300)));
            AdSize size = (AdSize) getSize.invoke(ad);
            assertEquals(c[2], size.getWidth());
            assertEquals(c[3], size.getHeight());
        }
    }

    @Test
    public void modesParseTrimmedWithTheirDefaults() {
        // Both an absent feedlist_mode and a blank one fall back to 1, and the value is trimmed
        // before parsing.
        assertEquals(1, MobrainHelper.getFeedListMode(lineItem().getServerExtras()));
        assertEquals(1, MobrainHelper.getFeedListMode(lineItem("feedlist_mode", " ").getServerExtras()));
        assertEquals(2, MobrainHelper.getFeedListMode(lineItem("feedlist_mode", " 2 ").getServerExtras()));
        // An absent express_interstitial_size gives 0, which sizes the same as the unknown "9" in
        // the previous test.
        assertEquals(0, MobrainHelper.getExpressInterstitialSize(lineItem().getServerExtras()));
        // An absent mode or "0" expects a TTInterstitialAd, "1" and " 2" expect a TTFullVideoAd,
        // and "3" expects no network ad after loadAd.
        Object[][] interstitialModes = {{null, TTInterstitialAd.class}, {"0", TTInterstitialAd.class},
                {"1", TTFullVideoAd.class}, {" 2", TTFullVideoAd.class}, {"3", null}};
        for (Object[] m : interstitialModes) {
            MobrainInterstitial ad = new MobrainInterstitial(activity,
                    m[0] == null ? lineItem() : lineItem("interstitial_mode", (String) m[0]));
            ad.loadAd();
            Object networkAd = ad.getNetworkAd();
            // isInstance lets a subclass of the expected SDK type pass.
            if (m[1] == null) assertNull(networkAd); else assertTrue(((Class<?>) m[1]).isInstance(networkAd));
        }
    }
}
