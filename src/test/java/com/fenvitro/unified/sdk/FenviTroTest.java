/*
 * Runs the SDK's public entry points as a host app would, inside Robolectric, and checks their
 * effects through the static fields and log tags of the SDK classes it starts. Init is given
 * channel "gp" and debug mode; keys come from the app's resources, and state persists in the
 * "fenviTro_pref" preferences (first-launch time, policy agreement). Part of init finishes on the
 * main looper or on other threads, so tests wait with PolicyHost.await for a log line or count
 * instead of asserting at once. setUp resets the static state each test reads, and several tests
 * call init twice to show what is written only once.
 */
package com.fenvitro.unified.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.a_2;
import com.draralia.privacy.policy.CommitIdStore;
import com.draralia.privacy.policy.PolicyHost;
import com.fenvitro.unified.sdk.analytics.AppsFlyerListener;
import com.fenvitro.unified.sdk.analytics.RangersLogger;
import com.fenvitro.unified.sdk.api.FenviTro;
import com.fenvitro.unified.sdk.api.InitConfig;
import com.fenvitro.unified.sdk.data.model.EventRule;
import com.fenvitro.unified.sdk.debug.DebugActivity;
import com.fenvitro.unified.sdk.signature.AppSigning;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tornerel.ads.core.api.TorneRelAds;
import com.umeng.commonsdk.UMConfigure;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The entry points as a host app runs them, with the shipped fenviTro_ strings. */
@RunWith(RobolectricTestRunner.class)
public class FenviTroTest {

    /**
     * Prefix the SDK puts before each helper's name in its log tag; tests filter logs by TAG plus
     * a helper name.
     */
    static final String TAG = "[FenviTro 1.0.beta8] : ";
    /**
     * SHA1 digest of the signature bytes {1, 2, 3} in AppSigning's format: uppercase hex byte
     * pairs joined by colons.
     */
    static final String SHA1 = "70:37:80:71:98:C2:2A:7D:2B:08:07:37:1D:76:37:79:A8:4F:DF:CF";
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Resets the statics the assertions read so that one test's init, config or events cannot
        // show up in another test's checks.
        PolicyHost.start();
        app = RuntimeEnvironment.getApplication();
        FenviTro.initConfig = null;
        a_2.config = null;
        a_2.events.clear();
        FirebaseAnalytics.events.clear();
        AppSigning.signatureCache.clear();
    }

    /**
     * Returns the messages logged under exactly this tag, in log order, from everything ShadowLog
     * has captured.
     */
    static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(tag)) {
                out.add(item.msg);
            }
        }
        return out;
    }

    /**
     * Counts the policy-check results logged so far; init takes this as a baseline and waits until
     * it grows, which tells it the check's posted answer has arrived.
     */
    private static int checks() {
        return (int) logs(TAG + "FenviTro").stream().filter(m -> m.startsWith("PrivacyPolicyHelper")).count();
    }

    /** Runs init and waits for the policy-update check's answer (posted to the main looper). */
    private void init(Context context) throws Exception {
        int checks = checks();
        FenviTro.init(context, InitConfig.newBuilder().setChannel("gp").setDebugMode(true).build());
        // Waiting for the count to grow, not for a line to exist, makes a second init in the same
        // test wait for its own check instead of passing on the first one's line.
        PolicyHost.await(() -> checks() > checks);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE);
    }

    @Test
    public void initStartsEverySdkAndStoresTheFirstLaunchOnce() throws Exception {
        init(app);
        assertEquals("sample-umeng-key", UMConfigure.sAppkey);
        assertEquals("gp", UMConfigure.sChannel);
        assertTrue(logs("UMLog").contains("统计SDK初始化成功"));
        // The app-start event is sent asynchronously, so its log line is awaited rather than
        // asserted directly.
        PolicyHost.await(() -> logs("AppsFlyer_6.13.0").contains("[Other] ******* sendTrackingWithEvent: APP_START"));
        // The config combines the app id and app name from resources with the channel passed in
        // InitConfig.
        assertEquals("100000/gp/sample", a_2.config.appId + "/" + a_2.config.channel + "/" + a_2.config.appName);
        assertTrue(a_2.config.logger instanceof RangersLogger);
        assertTrue(TorneRelAds.getDefault().isInited());
        assertTrue(logs("TorneRelAds").contains("init, appId: sample-torne-rel-id"));
        // An activity is set up before the first FirebaseAnalytics event is read, which must be
        // w_app_start.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("w_app_start", FirebaseAnalytics.events.get(0).getKey());
        assertTrue(logs(TAG + "FenviTro").contains("PrivacyPolicyHelper.checkPrivacyPolicy hasUpdate: false"));
        // With no commit id stored beforehand the check reports no update, and agreement is stored
        // as true.
        assertTrue(prefs().getBoolean("key_user_agree_policy", false));
        // The first-launch time is written on the first init only; the second init leaves the
        // stored value as it was.
        long first = prefs().getLong("key_first_launch_time", 0);
        assertTrue(first > 0);
        init(app);
        assertEquals(first, prefs().getLong("key_first_launch_time", 0));
    }

    @Test
    public void anEmptyKeySkipsThatSdkWithAnErrorLog() throws Exception {
        Resources res = app.getResources();
        // Blanks the value after every Key or AppId JSON field in any string it returns, e.g.
        // "DevKey":"abc" becomes "DevKey":"", so the config JSON keeps its shape while every key
        // is empty.
        Resources emptyKeys = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String getString(int id) {
                return super.getString(id).replaceAll("(Key|AppId)\":\"[^\"]*", "$1\":\"");
            }
        };
        // The wrapper hands init the altered resources while everything else still goes to the
        // real application.
        init(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return emptyKeys;
            }
        });
        // Each of the four SDKs logs its "<name> is empty" line and is skipped.
        for (String name : new String[] {"UmengAppKey", "AppsFlyerDevKey", "RangersAppLogId", "TorneRelAppId"}) {
            assertTrue(name, logs(TAG + "FenviTro").contains(name + " is empty"));
        }
        // a_2.config stays null from setUp and the three helper tags stay silent, so none of those
        // SDKs started; only the embed helper still logs "initEmbed".
        assertNull(a_2.config);
        assertTrue(logs(TAG + "UmengHelper").isEmpty());
        assertTrue(logs(TAG + "AppsFlyerHelper").isEmpty());
        assertTrue(logs(TAG + "TorneRelHelper").isEmpty());
        assertEquals(List.of("initEmbed"), logs(TAG + "EmbedHelper"));
    }

    @Test
    public void userAgreePolicyIsFalseBeforeInitThenWhatTheCheckStored() throws Exception {
        // Nothing has been stored before any init, so the answer defaults to false.
        assertFalse(FenviTro.isUserAgreePolicy(app));
        // Storing commit id "c0" ahead of init makes the check report an update, which stores
        // false for agreement.
        CommitIdStore.getInstance(app).saveCommitId("c0");
        init(app);
        assertTrue(logs(TAG + "FenviTro").contains("PrivacyPolicyHelper.checkPrivacyPolicy hasUpdate: true"));
        assertFalse(FenviTro.isUserAgreePolicy(app));
        // Launched again: the stored answer stands until the check (no update now) rewrites it.
        int checks = checks();
        // Init is called directly, not through init(), so the stored value can be read before this
        // check's answer is posted.
        FenviTro.init(app, InitConfig.newBuilder().setChannel("gp").setDebugMode(true).build());
        assertFalse(FenviTro.isUserAgreePolicy(app));
        PolicyHost.await(() -> checks() > checks);
        assertTrue(FenviTro.isUserAgreePolicy(app));
    }

    @Test
    public void day1RetentionIsReportedOnceToEachSink() throws Exception {
        ZoneId zone = ZoneId.systemDefault();
        // 00:01 yesterday in local time is at least 6 hours back and on the previous calendar day,
        // so both the 6-hour and the 1-day retention events are due.
        long yesterday = LocalDate.now(zone).minusDays(1).atTime(0, 1).atZone(zone).toInstant().toEpochMilli();
        prefs().edit().putLong("key_first_launch_time", yesterday).apply();
        init(app);
        // The second init must not report again, so each event is expected once per sink.
        init(app);
        List<String> due = List.of("day1_retention_6h", "day1_retention_1d");
        assertEquals(due, a_2.events);
        List<String> embed = new ArrayList<>();
        FirebaseAnalytics.events.forEach(e -> embed.add(e.getKey()));
        assertEquals(due, embed);
        // AppsFlyer sends on its own schedule: each line is awaited first, then its frequency must
        // be exactly 1.
        for (String event : due) {
            String line = "[Other] ******* sendTrackingWithEvent: " + event;
            PolicyHost.await(() -> logs("AppsFlyer_6.13.0").contains(line));
            assertEquals(1, Collections.frequency(logs("AppsFlyer_6.13.0"), line));
        }
    }

    /** Opens the page as an app does, after init, and lays the list out. */
    private RecyclerView openDebugPage() throws Exception {
        // Gives the app's package info the three-byte signature so the debug page's SHA1 row shows
        // the SHA1 constant.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {1, 2, 3})};
        init(app);
        // Robolectric records the started intent instead of launching, so the test builds
        // DebugActivity from that intent itself.
        FenviTro.showDebugPage(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), intent.getComponent().getClassName());
        DebugActivity page = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
        // The adapter is set asynchronously, so the list is only laid out once it exists.
        PolicyHost.await(() -> page.recyclerView.getAdapter() != null);
        return layout(page.recyclerView);
    }

    private static RecyclerView layout(RecyclerView list) {
        // Measuring and laying out at a fixed 480x4000 makes the RecyclerView create a child for
        // every one of the twenty rows, so children can be indexed by row position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * Flattens a row depth-first into the texts of its visible TextViews, each followed by "|";
     * e.g. a header row gives "Umeng|", a key row "AppKey|sample-umeng-key|", and a row with a
     * button adds the button text such as "Copy|".
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void debugPageListsVersionsKeysAndSha1() throws Exception {
        RecyclerView list = openDebugPage();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i)));
        }
        // The page lists its own section, then one section per SDK with a header, a version and
        // its keys; the last two rows carry action buttons.
        assertEquals(List.of("FenviTro|", "Sdk Version|1.0.beta8|", "Debug Mode|true|", "Channel|gp|",
                "Umeng|", "Sdk Version|9.3.0|", "AppKey|sample-umeng-key|",
                "AppsFlyer|", "Sdk Version|version: 6.13.0 (build 281)|", "DevKey|sample-af-dev-key|",
                "AndroidManifest CHANNEL|official|",
                "RangersAppLog|", "Sdk Version|Sdk added, but can't get version|", "AppId|100000|", "AppName|sample|",
                "TorneRel|", "Sdk Version|2.0.0|", "AppId|sample-torne-rel-id|",
                "Mediation|Click to check mediation|Check|", "Apk KeyStore SHA1|" + SHA1 + "|Copy|"), rows);
        // Row 5 is the Umeng "Sdk Version" row; a readable version is shown in black.
        TextView version = list.getChildAt(5).findViewById(R.id.textView_info);
        assertEquals(Color.BLACK, version.getCurrentTextColor());
        ((DebugActivity) list.getContext()).adapter.items.set(5, new EventRule("Sdk Version", "Get version failed, do you add Sdk?"));
        list.getAdapter().notifyItemChanged(5);
        layout(list);
        version = list.getChildAt(5).findViewById(R.id.textView_info);
        assertEquals(Color.RED, version.getCurrentTextColor());
    }

    @Test
    public void checkOpensTheHostDebugPageAndCopyCopiesTheSha1() throws Exception {
        RecyclerView list = openDebugPage();
        // Row 18 is the Mediation row; its Check button shows a toast with the TorneRel app id and
        // the debug networks.
        list.getChildAt(18).findViewById(R.id.button_action).performClick();
        assertEquals("TorneRel Mediation, appId: sample-torne-rel-id, debug networks: []", ShadowToast.getTextOfLatestToast());
        // Row 19's Copy button puts the SHA1 digest on the clipboard and confirms with a toast.
        list.getChildAt(19).findViewById(R.id.button_action).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(SHA1, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied SHA1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appsFlyerListenerLogsEachCallback() {
        // Each attribution callback logs a header, one "attribute:" line per map entry and the
        // header again; each failure callback logs a single line with its message. The
        // LinkedHashMap fixes the entry order to af_status before is_first_launch.
        AppsFlyerListener listener = new AppsFlyerListener();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", true);
        listener.onConversionDataSuccess(data);
        listener.onConversionDataFail("timeout");
        listener.onAppOpenAttribution(Map.of("link", "https://app.example/x"));
        listener.onAttributionFailure("no link");
        assertEquals(List.of("=== onConversionDataSuccess ===", "attribute: af_status = Organic",
                "attribute: is_first_launch = true", "=== onConversionDataSuccess ===",
                "onConversionDataFail: timeout", "=== onAppOpenAttribution ===",
                "attribute: link = https://app.example/x", "=== onAppOpenAttribution ===",
                "onAttributionFailure: no link"), logs(TAG + "AppsFlyerHelper"));
    }
}
