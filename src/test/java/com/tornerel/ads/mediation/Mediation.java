/*
 * Shared fixtures for the mediation tests. They build ILineItem objects whose extras come from
 * alternating key/value arguments, and they reset the static state carried between tests by
 * MobrainHelper's init flag, TTMediationAdSdk's config and error lists, the Mobrain global network
 * config and the download-confirm network. They also drain the main looper where load and show
 * callbacks are posted.
 */
package com.tornerel.ads.mediation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.msdk.api.TTMediationAdSdk;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.helper.MobrainHelper;
import com.tornerel.ads.mediation.networkconfig.MobrainGlobalConfig;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Test helpers: a line item from key/value pairs, and a fresh process state of the SDKs. */
final class Mediation {
    /**
     * Arguments are read as key, value pairs, e.g. lineItem("app_id", "a1") gives {app_id=a1}; the
     * returned lambda supplies that map as the item's extras.
     */
    static ILineItem lineItem(String... kv) {
        Map<String, String> extras = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) extras.put(kv[i], kv[i + 1]);
        return () -> extras;
    }

    /**
     * Clearing the init flag lets the next MobrainHelper.init run again, and the download-confirm
     * network goes back to 1.
     */
    static void freshProcess() throws Exception {
        set(MobrainHelper.class, "mHasInit", false);
        set(TTMediationAdSdk.class, "sConfig", null);
        TTMediationAdSdk.loadErrors.clear();
        TTMediationAdSdk.renderErrors.clear();
        NetworkConfigs.setGlobalNetworkConfig(MobrainGlobalConfig.class, null);
        TorneRelAds.getDefault().setDownloadConfirmNetwork(1);
    }

    /**
     * Writes a static field through reflection; the null receiver means only static fields can be
     * set this way.
     */
    static void set(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Runs the tasks queued on the main looper that are due now, including ones they post in turn.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
