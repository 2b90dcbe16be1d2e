/*
 * Checks which analytics events the embed SDK sends, read back from the static event list on
 * FirebaseAnalytics: lifecycle events, typed and custom send methods, code remapping, ad-activity
 * exclusion, the interrupt timer and the remote thresholds. setUp clears the recorded events, user
 * data and remote defaults, then calls EmbedSDK.init on the Robolectric application. Activities
 * are driven through Robolectric controllers, and the main looper is advanced in virtual time to
 * exercise the engagement loop. tearDown puts back the static AdConfig.adActivityClasses list that
 * one test adds to.
 */
package we.studio.embed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EmbedTrackerTest {

    /**
     * Its name is added to AdConfig.adActivityClasses in one test, and AdSubActivity checks that
     * the exclusion also reaches a direct subclass.
     */
    public static class AdActivity extends Activity {}
    public static class AdSubActivity extends AdActivity {}

    /**
     * Copied when the test instance is built, before setUp runs, so tearDown can restore the
     * shared static list after a test adds to it.
     */
    private final List<String> savedAdClasses = new ArrayList<>(AdConfig.adActivityClasses);
    private Application app;

    @Before
    public void setUp() {
        // Recorded events, user properties and the user id are static, so without clearing them
        // each test would see the previous test's sends.
        FirebaseAnalytics.events.clear();
        FirebaseAnalytics.userProperties.clear();
        FirebaseAnalytics.userId = null;
        // Empty remote defaults make both thresholds start at their 180 fallback.
        FirebaseRemoteConfig.getInstance().setDefaults(new HashMap<>());
        app = RuntimeEnvironment.getApplication();
        EmbedSDK.getInstance().init(app);
    }

    @After
    public void tearDown() {
        AdConfig.adActivityClasses.clear();
        AdConfig.adActivityClasses.addAll(savedAdClasses);
    }

    @Test
    public void launcherStartLoopAndStopSendLifecycleEvents() {
        // Wall-clock start, used later to bound the engagement seconds the stop reports.
        long startWall = System.currentTimeMillis();
        // A launcher start is expected to send exactly these four events, in this order, with the
        // root check's result following DeviceInfo.isRooted().
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class, launcher()).setup();
        assertEquals(List.of(
                event("w_app_start"),
                event("w_first_install"),
                event("w_judge", "description", "1", "result", DeviceInfo.isRooted() ? "1" : "0"),
                event("w_offset_acquire", "value", DeviceInfo.getOffset())), sent());

        FirebaseAnalytics.events.clear();
        // 1200 virtual seconds produce two w_engagement events of 600 each, so the loop reports
        // once per 600-second cycle.
        ShadowLooper.idleMainLooper(1200, TimeUnit.SECONDS);
        long stopWall = System.currentTimeMillis();
        first.pause().stop();
        // Another 600 s of idling after the stop adds nothing (size stays 3), so stopping ends the
        // loop.
        ShadowLooper.idleMainLooper(600, TimeUnit.SECONDS);
        // the loop sent two full cycles; the stop sends the real (wall-clock) foreground seconds
        List<Map.Entry<String, Map<String, String>>> sent = sent();
        assertEquals(List.of(event("w_engagement", "time", "600"), event("w_engagement", "time", "600")),
                sent.subList(0, 2));
        assertEquals(3, sent.size());
        assertEquals("w_engagement", sent.get(2).getKey());
        // The stop's time comes from the real clock, not the looper's virtual time, so it is
        // bounded by elapsed wall seconds plus 1 for rounding.
        assertTrue(Long.parseLong(sent.get(2).getValue().get("time")) <= (stopWall - startWall) / 1000 + 1);

        // a second start within a minute: no w_app_start, and first install / root are sent once
        FirebaseAnalytics.events.clear();
        // Relaunching at once expects only w_offset_acquire: w_app_start needs a minute's gap, and
        // first install and the root check are not repeated.
        Robolectric.buildActivity(Activity.class, launcher()).setup();
        assertEquals(List.of(event("w_offset_acquire", "value", DeviceInfo.getOffset())), sent());
    }

    @Test
    public void reportCustomEventSendsTheEventWithItsParams() {
        EmbedSDK.reportCustomEvent(app, "level_up", Map.of("level", "3"));
        // An empty event name is expected to be dropped, so only level_up is recorded.
        EmbedSDK.reportCustomEvent(app, "", Map.of("level", "4"));
        assertEquals(List.of(event("level_up", "level", "3")), sent());
    }

    @Test
    public void eachSendCallSendsItsEventWithItsParams() {
        EmbedTracker t = new EmbedTracker();
        // des101 is one character over the 100-character cap and des100 is exactly at it, so the
        // expectations show cutting above 100 and no change at 100.
        String des101 = "d".repeat(101), des100 = "e".repeat(100);
        t.sendSignUp(app, "email");
        t.sendSignUpFailed(app, "email", des101);
        t.sendLogIn(app, "google");
        t.sendLogInFailed(app, "google", "");
        t.sendLogOut(app);
        t.sendLogOutFailed(app, "net");
        // The ad values are remapped: sdk_name "1" becomes "9" and type "2" becomes "1". The empty
        // first argument expects no ecpm key.
        t.sendAdRequest(app, "", "1", "p", "2", "s", "r");
        t.sendAdFill(app, "", "1", "p", "2", "s", "r");
        t.sendAdShow(app, "", "1", "p", "2", "s", "r");
        // Sent as w_ad_show, with "37" remapped to "48" and "8" to "6". The empty last argument
        // expects its key to be left out.
        t.sendAdShowDetailed(app, "0.5", "37", "p", "8", "s", "r", "i", "adv", "pkg", "1", "video", "");
        t.sendAdImpression(app, "", "1", "p", "2", "s", "r");
        t.sendAdReward(app, "", "1", "p", "2", "s", "r");
        t.sendAdClose(app, "", "1", "p", "2", "s", "r");
        t.sendAdClick(app, "", "1", "p", "2", "s", "r");
        t.sendPurchaseRequest(app, "sku", "9.99", "");
        t.sendPurchaseSuccess(app, "sku", "9.99", "");
        t.sendPurchaseFailed(app, "sku", "9.99", "", des100);
        t.sendPurchaseCancel(app, "sku", "9.99", "");
        t.sendSubRequest(app, "sub", "", "month");
        t.sendSubSuccess(app, "sub", "", "month");
        t.sendSubFailed(app, "sub", "", "month", des101);
        t.sendSubCancel(app, "sub", "", "month");
        // The 150-character value is expected to be cut to 100, like the descriptions.
        t.sendUserAdReward(app, "coin", "gold", des101, "v".repeat(150));
        t.sendEvent(app, "custom", Map.of("k", "v"));

        // Expected params shared by every short ad call above.
        String[] ad = {"sdk_name", "9", "pid", "p", "type", "1", "source", "s", "item_id", "r"};
        String cut = "d".repeat(100);
        assertEquals(List.of(
                event("w_sign_up", "result", "1", "type", "email"),
                event("w_sign_up", "result", "0", "type", "email", "description", cut),
                event("w_log_in", "result", "1", "type", "google"),
                event("w_log_in", "result", "0", "type", "google"),
                event("w_log_out", "result", "1"),
                event("w_log_out", "result", "0", "description", "net"),
                event("w_ad_request", ad), event("w_ad_fill", ad), event("w_ad_show", ad),
                event("w_ad_show", "ecpm", "0.5", "sdk_name", "48", "pid", "p", "type", "6", "source", "s",
                        "item_id", "r", "ad_info", "i", "advertiser", "adv", "ad_pkg_name", "pkg",
                        "ad_is_app", "1", "ad_type", "video"),
                event("w_ad_imp", ad), event("w_ad_reward", ad), event("w_ad_close", ad), event("w_ad_click", ad),
                event("w_purchase_request", "item_id", "sku", "value", "9.99"),
                event("w_purchase_success", "item_id", "sku", "value", "9.99"),
                event("w_purchase_failed", "item_id", "sku", "value", "9.99", "description", des100),
                event("w_purchase_cancel", "item_id", "sku", "value", "9.99"),
                event("w_sub_request", "item_id", "sub", "target", "month"),
                event("w_sub_success", "item_id", "sub", "target", "month"),
                event("w_sub_failed", "item_id", "sub", "target", "month", "description", cut),
                event("w_sub_cancel", "item_id", "sub", "target", "month"),
                event("w_user_ad_reward", "item_id", "coin", "item_type", "gold", "description", cut,
                        "value", "v".repeat(100)),
                event("custom", "k", "v")), sent());
    }

    @Test
    public void codeMapperTablesAndFallbacks() {
        // Input and output pairs for remapSmallCode. Both "5" and "0" give "4".
        String[] small = {"1", "0", "2", "1", "3", "3", "4", "2", "7", "5", "8", "6", "5", "4", "0", "4"};
        for (int i = 0; i < small.length; i += 2) {
            assertEquals(small[i + 1], CodeMapper.remapSmallCode(small[i]));
        }
        // The i-th entry is the expected remapCode of i+1, for inputs 1 to 37. For example, "1"
        // gives "9" and "37" gives "48".
        String[] codes = ("9 2 4 10 3 8 0 6 22 18 17 11 1 31 32 26 12 19 20 33 34 35 24 30 25 28 29 27 36 38 39 40"
                + " 44 45 46 47 48").split(" ");
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], CodeMapper.remapCode(String.valueOf(i + 1)));
        }
        // 0 and 38 fall just outside 1 to 37, and both fall back to "37".
        assertEquals("37", CodeMapper.remapCode("0"));
        assertEquals("37", CodeMapper.remapCode("38"));
    }

    @Test
    public void appStartNeedsAMinuteSinceTheStoredStart() {
        // A stored start 59 s ago is inside the one-minute gap, so no w_app_start. At 61 s it is
        // outside the gap and is sent.
        PrefsUtil.putValue("app_start_timestamp", System.currentTimeMillis() - 59_000);
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertFalse(sent().contains(event("w_app_start")));

        PrefsUtil.putValue("app_start_timestamp", System.currentTimeMillis() - 61_000);
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(sent().contains(event("w_app_start")));
    }

    @Test
    public void stopSendsForegroundSecondsModuloTheCycle() throws Exception {
        // The activity is only created and the tracker is a separate instance, so its callbacks
        // are called here directly.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ActivityLifecycleTracker tracker = new ActivityLifecycleTracker();
        tracker.onActivityStarted(activity);
        Field lastStart = ActivityLifecycleTracker.class.getDeclaredField("lastStartTime");
        lastStart.setAccessible(true);
        // The start is moved back 1300.5 s. That is 1300 whole seconds, and 1300 mod 600 is 100,
        // the expected time.
        lastStart.setLong(tracker, System.currentTimeMillis() - 1_300_500);
        // Clears what onActivityStarted sent so that only the stop's event is checked.
        FirebaseAnalytics.events.clear();
        tracker.onActivityStopped(activity);
        assertEquals(List.of(event("w_engagement", "time", "100")), sent());
    }

    @Test
    public void adActivitiesAndTheirDirectSubclassesAreNotCounted() {
        // Only AdActivity's name is listed; AdSubActivity is covered through being its subclass.
        AdConfig.adActivityClasses.add(AdActivity.class.getName());
        ActivityController<Activity> main = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class).setup();
        ActivityController<AdSubActivity> sub = Robolectric.buildActivity(AdSubActivity.class).setup();
        FirebaseAnalytics.events.clear();
        // Stopping main sends w_engagement even though both ad activities are still started, so
        // they do not count toward foreground time.
        main.pause().stop();
        assertEquals(1, sent().size());
        assertEquals("w_engagement", sent().get(0).getKey());

        FirebaseAnalytics.events.clear();
        ad.pause().stop();
        sub.pause().stop();
        // A stored start of 0 is long past the one-minute gap, so the empty result shows an ad
        // activity start never sends w_app_start.
        PrefsUtil.putValue("app_start_timestamp", 0L);
        Robolectric.buildActivity(AdActivity.class).setup();
        assertEquals(List.of(), sent());
    }

    @Test
    public void interruptTimerSendsBelowTheThresholdWithPrefixStrippedParams() {
        // The marker holds a start time. Of the two pid entries, only ad_br_pid is expected in the
        // event, with its ad_br_ prefix removed to give "pid".
        PrefsUtil.putValue("last_start_time_br", 1L);
        PrefsUtil.putValue("ad_br_pid", "p1");
        PrefsUtil.putValue("ad_ec_pid", "other");
        // 179 is below the 180 default threshold, so this call sends and clears the marker.
        EmbedTracker.interruptTimer(app, 179);
        // The marker is now gone, so this call sends nothing.
        EmbedTracker.interruptTimer(app, 1); // the marker is gone
        PrefsUtil.putValue("last_start_time_br", 1L);
        // With the marker set again, 180 is not below the threshold, so nothing is sent, but the
        // marker is still removed (checked below).
        EmbedTracker.interruptTimer(app, 180);
        assertEquals(List.of(event("c_ad_show_duration", "value", "179", "pid", "p1")), sent());
        assertFalse(PrefsUtil.hasKey("last_start_time_br"));
    }

    @Test
    public void thresholdsComeFromRemoteValuesElseFallBackTo180() {
        assertEquals(180, AdConfig.getBounceRateThreshold());
        assertEquals(180, AdConfig.getEarlyClickThreshold());
        FirebaseRemoteConfig.getInstance().setDefaults(Map.of("embed_br_threshold", "30", "embed_ec_threshold", "45"));
        assertEquals(30, AdConfig.getBounceRateThreshold());
        assertEquals(45, AdConfig.getEarlyClickThreshold());
        // Values that are not integers, such as "abc" and "1.5", fall back to 180 as well.
        FirebaseRemoteConfig.getInstance().setDefaults(Map.of("embed_br_threshold", "abc", "embed_ec_threshold", "1.5"));
        assertEquals(180, AdConfig.getBounceRateThreshold());
        assertEquals(180, AdConfig.getEarlyClickThreshold());
    }

    /**
     * Builds an expected event from alternating keys and values. An odd count throws. SimpleEntry
     * equality compares the name and the whole params map.
     */
    private static Map.Entry<String, Map<String, String>> event(String name, String... kv) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        return new AbstractMap.SimpleEntry<>(name, params);
    }

    // what reached the Firebase Analytics stand-in; an event without params reads as empty params
    private static List<Map.Entry<String, Map<String, String>>> sent() {
        List<Map.Entry<String, Map<String, String>>> out = new ArrayList<>();
        // The list order is the order the events were sent, so the List.of comparisons check order
        // too.
        for (Map.Entry<String, Bundle> e : FirebaseAnalytics.events) {
            Map<String, String> params = new HashMap<>();
            if (e.getValue() != null) {
                for (String key : e.getValue().keySet()) {
                    // Bundle.getString gives null for a value that is not a String.
                    params.put(key, e.getValue().getString(key));
                }
            }
            out.add(new AbstractMap.SimpleEntry<>(e.getKey(), params));
        }
        return out;
    }

    private static Intent launcher() {
        // A MAIN intent with the LAUNCHER category, the kind of start the first test expects to
        // send the full start sequence.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }
}
