// Stand-in for the mediation SDK's native ad loader: a load makes slot.adCount ads of the
// slot's style (1: express, else self-rendered) and delivers them on the main looper, unless a
// queued TTMediationAdSdk.loadErrors entry makes it fail. Nothing is delivered after destroy().
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;

import java.util.ArrayList;
import java.util.List;

public class TTUnifiedNativeAd {
    private final Context mContext;
    private final String mAdUnitId;
    private boolean mDestroyed;

    public TTUnifiedNativeAd(Context context, String adUnitId) {
        mContext = context;
        mAdUnitId = adUnitId;
    }

    public void loadAd(final AdSlot slot, final TTNativeAdLoadCallback callback) {
        final AdError error = TTMediationAdSdk.loadErrors.poll();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mDestroyed) return;
            if (error != null) {
                callback.onAdLoadedFial(error);
                return;
            }
            List<TTNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTNativeAd(mContext, mAdUnitId, i, slot));
            }
            callback.onAdLoaded(ads);
        });
    }

    public void destroy() {
        mDestroyed = true;
    }
}
