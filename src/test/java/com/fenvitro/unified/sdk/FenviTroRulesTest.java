/*
 * Pins the rules that SDK startup relies on. It covers how AppConfig parsing handles malformed
 * JSON, when the day-boundary and hour-window retention conditions fire, and how retention configs
 * with a bad type or count are rejected before anything is reported. It also checks how retention
 * event names are formed and how signing digests are formatted. Time-dependent checks move
 * Robolectric's SystemClock, and the analytics package is instrumented (per the class annotation)
 * so its classes read that clock. Tests that read static event lists or the signature cache clear
 * them first.
 */
package com.fenvitro.unified.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.Signature;
import android.os.SystemClock;

import com.bytedance.applog.a_2;
import com.fenvitro.unified.sdk.analytics.DayBoundaryCondition;
import com.fenvitro.unified.sdk.analytics.FenviTroHelper;
import com.fenvitro.unified.sdk.analytics.HourRetentionCondition;
import com.fenvitro.unified.sdk.config.AppConfig;
import com.fenvitro.unified.sdk.config.RetentionConfig;
import com.fenvitro.unified.sdk.signature.AppSigning;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules under init, retention and the debug page. The analytics classes read the Robolectric clock here. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.fenvitro.unified.sdk.analytics")
public class FenviTroRulesTest {

    /**
     * One hour in milliseconds, used to place timestamps exactly on the edges of the hour window.
     */
    static final long HOUR = 3600_000L;

    /**
     * Converts a wall-clock time in the JVM's default zone to epoch millis, so day-boundary cases
     * land on the calendar midnights of the zone the conditions compare in.
     */
    static long at(int year, int month, int day, int hour, int minute) {
        return LocalDateTime.of(year, month, day, hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * Asserting the returned boolean makes the test fail at once if the clock could not be set,
     * instead of evaluating conditions against a stale time.
     */
    static void now(long millis) {
        assertTrue(SystemClock.setCurrentTimeMillis(millis));
    }

    @Test
    public void appConfigParseLeavesBadInputEmpty() {
        // Null, non-JSON, a non-object "data" and a provider value that is not an object must each
        // leave every key empty; concatenating all five fields and comparing with "" checks them
        // together, with the input as the failure message.
        for (String bad : new String[] {null, "not json", "{\"data\":5}", "{\"data\":{\"Umeng\":\"k\"}}"}) {
            AppConfig config = AppConfig.parse(bad);
            assertEquals(bad, "", config.umengAppKey + config.appsFlyerDevKey + config.rangersAppId
                    + config.rangersAppName + config.torneRelAppId);
        }
        // Sections are read independently: the present AppsFlyer object yields its dev key, while
        // an array where an object is expected yields an empty app id instead of failing the whole
        // parse.
        AppConfig partial = AppConfig.parse("{\"data\":{\"AppsFlyer\":{\"DevKey\":\"d\"},\"TorneRel\":[]}}");
        assertEquals("d", partial.appsFlyerDevKey);
        assertEquals("", partial.torneRelAppId);
    }

    @Test
    public void retentionWindowsAndTheYearBoundary() {
        // A first launch at 23:00 on the last day of a year is due 30 minutes after the year rolls
        // over.
        now(at(2024, 1, 1, 0, 30));
        assertTrue(new DayBoundaryCondition().isDue(at(2023, 12, 31, 23, 0)));
        now(at(2025, 1, 1, 0, 30));
        // On 2025-01-01 a launch at any hour of 2024-12-31 is due, one two days back is not, and
        // one on 2023-12-31 is not even though it shares the month and day, so whole dates are
        // compared.
        assertTrue(new DayBoundaryCondition().isDue(at(2024, 12, 31, 0, 0)));
        assertFalse(new DayBoundaryCondition().isDue(at(2024, 12, 30, 23, 0)));
        assertFalse(new DayBoundaryCondition().isDue(at(2023, 12, 31, 23, 0)));
        long now = at(2025, 3, 10, 12, 0);
        now(now);
        // Only the calendar day just before today qualifies: 23:59 yesterday is due, today's
        // midnight and two days back are not.
        assertTrue(new DayBoundaryCondition().isDue(at(2025, 3, 9, 23, 59)));
        assertFalse(new DayBoundaryCondition().isDue(at(2025, 3, 10, 0, 0)));
        assertFalse(new DayBoundaryCondition().isDue(at(2025, 3, 8, 12, 0)));
        // Window from 6 to 48 hours after first launch with both ends inclusive: exactly 6h and
        // exactly 48h before now are due, one millisecond short of 6h or past 48h is not.
        HourRetentionCondition hour = new HourRetentionCondition(new RetentionConfig("hour", 6, 48));
        assertFalse(hour.isDue(now - 6 * HOUR + 1));
        assertTrue(hour.isDue(now - 6 * HOUR));
        assertTrue(hour.isDue(now - 48 * HOUR));
        assertFalse(hour.isDue(now - 48 * HOUR - 1));
    }

    @Test
    public void aWrongTypeOrDayCountReportsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // The event lists are static and shared, so they are emptied for the empty-list assertions
        // to see only this test.
        a_2.events.clear();
        FirebaseAnalytics.events.clear();
        now(at(2025, 3, 10, 12, 0));
        // A first launch exactly one day earlier would be due for a valid config, so the silence
        // asserted below can only come from config validation.
        app.getSharedPreferences("fenviTro_pref", 0).edit().putLong("key_first_launch_time", at(2025, 3, 9, 12, 0)).apply();
        // Invalid type, zero count and negative count: each call should log one error and report
        // nothing to either sink.
        FenviTroHelper.checkDay1Retention(app, new RetentionConfig("week", 1, 1));
        FenviTroHelper.checkDay1Retention(app, new RetentionConfig("hour", 0, 48));
        FenviTroHelper.checkDay1Retention(app, new RetentionConfig("nature_day", -1, 1));
        assertEquals(List.of(), a_2.events);
        assertEquals(List.of(), FirebaseAnalytics.events);
        // The three errors must appear in call order; other lines from the helper's tag are
        // dropped by the "Error" filter.
        assertEquals(List.of("Day1Retention Type Error: week", "Day1Retention Count Error: 0",
                "Day1Retention Count Error: -1"), FenviTroTest.logs("[FenviTro 1.0.beta8] : FenviTroHelper")
                .stream().filter(m -> m.contains("Error")).toList());
    }

    @Test
    public void retentionEventNames() {
        // The name uses "h" for the "hour" type and "d" otherwise, with the count as the number;
        // "Hour" in another case gets "d", so the type match is case-sensitive.
        assertEquals("day1_retention_6h", new RetentionConfig("hour", 6, 48).eventName());
        assertEquals("day1_retention_1d", new RetentionConfig("nature_day", 1, 1).eventName());
        assertEquals("day1_retention_2d", new RetentionConfig("Hour", 2, 9).eventName());
    }

    @Test
    public void appSigningDigestFormat() {
        // A fixed three-byte signature keeps the digests stable; FenviTroTest installs the same
        // bytes as the app's signature, which is why its SHA1 constant is reused here.
        Signature sig = new Signature(new byte[] {1, 2, 3});
        assertEquals(FenviTroTest.SHA1, AppSigning.computeDigest(sig, "SHA1"));
        assertEquals("52:89:DF:73:7D:F5:73:26:FC:DD:22:59:7A:FB:1F:AC", AppSigning.computeDigest(sig, "MD5"));
        // An unknown algorithm yields the "error!" text rather than an exception.
        assertEquals("error!", AppSigning.computeDigest(sig, "NO-SUCH"));
        // Clearing the cache makes getAppSignature read the default Robolectric package info, for
        // which the result is an empty string.
        AppSigning.signatureCache.clear();
        assertEquals("", AppSigning.getAppSignature(RuntimeEnvironment.getApplication()));
    }
}
