// Stand-in for the mediation SDK's native ad. Ad i of a batch (from 0) serves: image mode
// {3 large, 2 small, 4 group, 5 video, 16 vertical}[i % 5], interaction type 3 (landing page) for
// even i and 4 (download) for odd i, an empty action text when i % 4 < 2, rating 3 + i % 3.
// Express ads render (on the main looper) into a view and report the slot's image size in dp
// (-1 * -2 when the slot has none), or fail with a queued TTMediationAdSdk.renderErrors entry.
// Shows are reported once the ad's view is laid out visible in a window, clicks on its views.
package com.bytedance.msdk.api.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.format.TTMediaView;

import java.util.ArrayList;
import java.util.List;

public class TTNativeAd {
    private static final int[] IMAGE_MODES = {3, 2, 4, 5, 16};
    private final Context mContext;
    private final AdSlot mSlot;
    private final String mTitle, mSource, mActionText, mIconUrl, mPackageName;
    private final int mImageMode, mInteractionType;
    private final double mStarRating;
    private final List<String> mImageList = new ArrayList<>();
    private TTNativeAdListener mListener;
    private TTVideoListener mVideoListener;
    private TTDislikeCallback mDislikeCallback;
    private View mExpressView;

    TTNativeAd(Context context, String adUnitId, int i, AdSlot slot) {
        mContext = context;
        mSlot = slot;
        mTitle = adUnitId + " ad " + (i + 1);
        mSource = "Advertiser " + (i + 1);
        mImageMode = IMAGE_MODES[i % IMAGE_MODES.length];
        mInteractionType = i % 2 == 0 ? 3 : 4;
        mActionText = i % 4 < 2 ? "" : mInteractionType == 4 ? "Download" : "Learn more";
        mStarRating = 3 + i % 3;
        mPackageName = mInteractionType == 4 ? "com.example.app" + (i + 1) : null;
        String base = "https://ads.example/" + adUnitId + "/" + i + "/";
        mIconUrl = base + "icon.png";
        for (int k = 0; k < (mImageMode == 4 ? 3 : 1); k++) {
            mImageList.add(base + "image" + k + ".jpg");
        }
    }

    public boolean isExpressAd() { return mSlot.adStyleType == 1; }
    public int getAdNetworkPlatformId() { return 1; }
    public int getSdkNumType() { return 1; }
    public String getTitle() { return mTitle; }
    public String getDescription() { return "About " + mTitle; }
    public String getSource() { return mSource; }
    public String getActionText() { return mActionText; }
    public String getIconUrl() { return mIconUrl; }
    public String getImageUrl() { return mImageList.get(0); }
    public List<String> getImageList() { return mImageList; }
    public int getAdImageMode() { return mImageMode; }
    public int getInteractionType() { return mInteractionType; }
    public double getStarRating() { return mStarRating; }
    public String getPackageName() { return mPackageName; }
    public boolean hasDislike() { return isExpressAd(); }
    public View getExpressView() { return mExpressView; }

    public void setTTNativeAdListener(TTNativeAdListener listener) {
        mListener = listener;
    }

    public void setTTVideoListener(TTVideoListener listener) {
        mVideoListener = listener;
    }

    /** The express view's "dislike" (tagged) view reports to this callback. */
    public void setDislikeCallback(Activity activity, TTDislikeCallback callback) {
        mDislikeCallback = callback;
    }

    public void render() {
        if (!isExpressAd()) return;
        final AdError error = TTMediationAdSdk.renderErrors.poll();
        new Handler(Looper.getMainLooper()).post(() -> {
            TTNativeExpressAdListener listener = (TTNativeExpressAdListener) mListener;
            if (error != null) {
                listener.onRenderFail(null, error.message, error.code);
                return;
            }
            LinearLayout view = new LinearLayout(mContext);
            view.setOrientation(LinearLayout.VERTICAL);
            view.addView(text(mTitle));
            view.addView(text(getDescription()));
            View dislike = text("×");
            dislike.setTag("dislike");
            dislike.setOnClickListener(v -> {
                if (mDislikeCallback != null) mDislikeCallback.onSelected(0, "Not interested");
            });
            view.addView(dislike);
            view.setOnClickListener(v -> mListener.onAdClick());
            whenShown(view, () -> mListener.onAdShow());
            mExpressView = view;
            listener.onRenderSuccess(view, mSlot.imageWidth > 0 ? mSlot.imageWidth : -1,
                    mSlot.imageHeight > 0 ? mSlot.imageHeight : -2);
        });
    }

    /**
     * Binds a self-rendered ad: clicks on the given views, the network's "AD" label in the logo
     * layout, the show (and, with a bound TTMediaView, the video start) once the container is shown.
     */
    public void registerView(ViewGroup container, List<View> clickViews, List<View> creativeViews, TTViewBinder binder) {
        List<View> views = new ArrayList<>(clickViews);
        views.addAll(creativeViews);
        for (View view : views) {
            view.setOnClickListener(v -> mListener.onAdClick());
        }
        View logo = container.findViewById(binder.logoLayoutId);
        if (logo instanceof ViewGroup) ((ViewGroup) logo).addView(text("AD"));
        final boolean video = container.findViewById(binder.mediaViewId) instanceof TTMediaView;
        whenShown(container, () -> {
            mListener.onAdShow();
            if (video && mVideoListener != null) mVideoListener.onVideoStart();
        });
    }

    private TextView text(String s) {
        TextView view = new TextView(mContext);
        view.setText(s);
        return view;
    }

    private static void whenShown(final View view, final Runnable shown) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    shown.run();
                }
            }
        });
    }
}
