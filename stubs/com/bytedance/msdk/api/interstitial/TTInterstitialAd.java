// Stand-in for the mediation SDK's interstitial: a load answers on the main looper (a queued
// TTMediationAdSdk.loadErrors entry makes it fail); showAd puts a loaded ad in a full-screen dialog
// over the activity: the creative (tag "ad", the slot's image size in dp) reports a click and the
// opened landing page, the "close" button or back closes it.
package com.bytedance.msdk.api.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;

public class TTInterstitialAd {
    private final String mAdUnitId;
    private TTInterstitialAdListener mListener;
    private AdSlot mSlot;
    private Dialog mDialog;
    private boolean mDestroyed;

    public TTInterstitialAd(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setTTAdInterstitialListener(TTInterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd(final AdSlot slot, final TTInterstitialAdLoadCallback callback) {
        final AdError error = TTMediationAdSdk.loadErrors.poll();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mDestroyed) return;
            if (error != null) {
                callback.onInterstitialLoadFail(error);
                return;
            }
            mSlot = slot;
            callback.onInterstitialLoad();
        });
    }

    public void showAd(Activity activity) {
        if (mSlot == null || mDestroyed) return;
        float density = activity.getResources().getDisplayMetrics().density;
        TextView ad = new TextView(activity);
        ad.setText(mAdUnitId);
        ad.setTag("ad");
        ad.setOnClickListener(v -> {
            mListener.onInterstitialAdClick();
            mListener.onAdOpened();
        });
        Button close = new Button(activity);
        close.setText("close");
        close.setTag("close");
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(close);
        root.addView(ad, new LinearLayout.LayoutParams(Math.round(mSlot.imageWidth * density),
                Math.round(mSlot.imageHeight * density)));
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnShowListener(d -> mListener.onInterstitialShow());
        dialog.setOnDismissListener(d -> mListener.onInterstitialClosed());
        mDialog = dialog;
        mSlot = null;
        dialog.show();
    }

    public void destroy() {
        mDestroyed = true;
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }
}
