// Stand-in for the mediation SDK's full-screen video: a load answers on the main looper with the ad,
// then (in a later message) the video cached; a queued TTMediationAdSdk.loadErrors entry makes it
// fail. showFullAd plays a loaded ad in a full-screen dialog: shown, the video completes after
// VIDEO_MILLIS unless "skip" is tapped first, the creative (tag "ad") reports clicks, the "close"
// button or back closes it.
package com.bytedance.msdk.api.fullVideo;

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

public class TTFullVideoAd {
    public static final long VIDEO_MILLIS = 15000;
    private final String mAdUnitId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mCached, mDestroyed;
    private Dialog mDialog;

    public TTFullVideoAd(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadFullAd(AdSlot slot, final TTFullVideoAdLoadCallback callback) {
        final AdError error = TTMediationAdSdk.loadErrors.poll();
        mHandler.post(() -> {
            if (mDestroyed) return;
            if (error != null) {
                callback.onFullVideoLoadFail(error);
                return;
            }
            callback.onFullVideoAdLoad();
            mHandler.post(() -> {
                if (mDestroyed) return;
                mCached = true;
                callback.onFullVideoCached();
            });
        });
    }

    public void showFullAd(Activity activity, final TTFullVideoAdListener listener) {
        if (!mCached || mDestroyed) return;
        mCached = false;
        final Runnable complete = listener::onVideoComplete;
        TextView ad = new TextView(activity);
        ad.setText(mAdUnitId);
        ad.setTag("ad");
        ad.setOnClickListener(v -> listener.onFullVideoAdClick());
        Button skip = button(activity, "skip");
        skip.setOnClickListener(v -> {
            if (mHandler.hasCallbacks(complete)) {
                mHandler.removeCallbacks(complete);
                listener.onSkippedVideo();
            }
        });
        Button close = button(activity, "close");
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(skip);
        root.addView(close);
        root.addView(ad);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnShowListener(d -> {
            listener.onFullVideoAdShow();
            mHandler.postDelayed(complete, VIDEO_MILLIS);
        });
        dialog.setOnDismissListener(d -> {
            mHandler.removeCallbacks(complete);
            listener.onFullVideoAdClosed();
        });
        mDialog = dialog;
        dialog.show();
    }

    private static Button button(Activity activity, String tag) {
        Button button = new Button(activity);
        button.setText(tag);
        button.setTag(tag);
        return button;
    }

    public void destroy() {
        mDestroyed = true;
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }
}
