/*
 * Adapts an SDK interstitial to the BaseInterstitial contract: the constructor initialises the
 * SDK, creates the TTInterstitialAd and forwards its show, click and close events to the
 * AdListener. loadAd waits for the SDK settings config through MobrainHelper's config callback,
 * then loadAdImpl builds an AdSlot sized by getSize and reports a load or a translated error. show
 * needs an Activity, and destroy releases the SDK ad.
 */
package com.tornerel.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.interstitial.TTInterstitialAd;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdListener;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdLoadCallback;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.InterstitialData;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.custom.base.BaseInterstitial;
import com.tornerel.ads.mediation.helper.MobrainHelper;

public class MobrainExpressInterstitial extends BaseInterstitial {

    /**
     * Set only when the constructor got an Activity, so loadAd tests it to tell whether setup ran.
     */
    private Context mContext;
    private ILineItem mLineItem;
    private TTInterstitialAd mInterstitialAd;

    public MobrainExpressInterstitial(Context context, ILineItem lineItem, AdListener listener) {
        super(context, lineItem, listener);
        // A non-Activity context returns early, leaving mContext, mLineItem and mInterstitialAd
        // null; only the Activity check in loadAd keeps a later load from touching them.
        if (!(context instanceof Activity)) {
            return;
        }
        mContext = context;
        mLineItem = lineItem;
        // App id and code id both come from the line item's server extras; the SDK is initialised
        // with the app id before the ad object is created for the code id.
        String appId = MobrainHelper.getAppId(mLineItem.getServerExtras());
        MobrainHelper.init(context, appId);
        mInterstitialAd = new TTInterstitialAd((Activity) context,
                MobrainHelper.getCodeId(mLineItem.getServerExtras()));

        // Display events are registered once here, not per load, so every show reports through the
        // same AdListener; opened and left-application events are only logged.
        mInterstitialAd.setTTAdInterstitialListener(new TTInterstitialAdListener() {
            @Override
            public void onInterstitialShow() {
                LogUtil.d(TAG, "onInterstitialShow");
                getAdListener().onAdShown();
            }

            @Override
            public void onInterstitialAdClick() {
                LogUtil.d(TAG, "onInterstitialAdClick");
                getAdListener().onAdClicked();
            }

            @Override
            public void onInterstitialClosed() {
                LogUtil.d(TAG, "onInterstitialClosed");
                getAdListener().onAdClosed();
            }

            @Override
            public void onAdOpened() {
                LogUtil.d(TAG, "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                LogUtil.d(TAG, "onAdLeftApplication");
            }
        });
    }

    @Override
    public void loadAd() {
        // Guards the case where the constructor bailed out, before the config wait: that
        // constructor never inits the SDK, so the wait could never end.
        if (!(mContext instanceof Activity)) {
            getAdListener().onAdFailedToLoad(
                    AdError.INVALID_REQUEST().appendError("Context is not Activity"));
            return;
        }
        // The callback unregisters itself before loading, so each loadAd call leads to one
        // loadAdImpl.
        MobrainHelper.registerConfigCallback(new TTSettingConfigCallback() {
            @Override
            public void configLoad() {
                LogUtil.d(TAG, "configLoad");
                MobrainHelper.unregisterConfigCallback(this);
                loadAdImpl();
            }
        });
    }

    private void loadAdImpl() {
        // The slot carries only deep-link support and an image size, and the size is in the units
        // getSize returns, dp in its fallback branches.
        AdSize adSize = getSize();
        AdSlot adSlot = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setImageAdSize(adSize.getWidth(), adSize.getHeight())
                .build();
        mInterstitialAd.loadAd(adSlot, new TTInterstitialAdLoadCallback() {
            @Override
            public void onInterstitialLoad() {
                LogUtil.d(TAG, "onInterstitialLoad");
                getAdListener().onAdLoaded();
            }

            @Override
            public void onInterstitialLoadFail(com.bytedance.msdk.api.AdError adError) {
                LogUtil.e(TAG, "onInterstitialLoadFail, " + MobrainHelper.getAdErrorDesc(adError));
                // The SDK error is converted to the core AdError type before it reaches the
                // listener; its description is only logged.
                AdError error = MobrainHelper.getAdError(adError);
                getAdListener().onAdFailedToLoad(error);
            }
        });
    }

    /**
     * Returns the AdConfig express size when both sides are positive, otherwise builds one from
     * the screen width in dp and the size code in server extras.
     */
    private AdSize getSize() {
        AdSize expressAdSize = getAdConfig().getExpressAdSize();
        int width = 0;
        int height = 0;
        if (expressAdSize != null) {
            width = expressAdSize.getWidth();
            height = expressAdSize.getHeight();
            LogUtil.d(TAG, "AdConfig ExpressAdSize: " + expressAdSize);
        }
        // A configured size with a zero or negative side is dropped entirely, even if the other
        // side is valid, because the switch below overwrites both values.
        if (width > 0 && height > 0) {
            return expressAdSize;
        }
        int interstitialSize = MobrainHelper.getExpressInterstitialSize(mLineItem.getServerExtras());
        // For a 360 dp screen: code 1 gives 328 by (int)(328 / 1.5) = 218, code 2 gives 328 by
        // 328, and code 0 or any other value gives 288 by 432.
        switch (interstitialSize) {
            case 1:
                LogUtil.d(TAG, "expressInterstitialSize: Size_3_2");
                width = ScreenUtil.getScreenWidthDp(mContext) - 32;
                height = (int) (width / (3F / 2));
                break;
            case 2:
                LogUtil.d(TAG, "expressInterstitialSize: Size_1_1");
                width = ScreenUtil.getScreenWidthDp(mContext) - 32;
                height = width;
                break;
            case 0:
            default:
                LogUtil.d(TAG, "expressInterstitialSize: Size_2_3");
                width = ScreenUtil.getScreenWidthDp(mContext) - 72;
                height = (int) (width * (3F / 2));
                break;
        }
        LogUtil.d(TAG, "Default ExpressViewAcceptedSize: " + width + "*" + height);
        return new AdSize(width, height);
    }

    @Override
    public void show(Context context) {
        // Without an Activity the call only logs, and no listener event fires.
        if (context instanceof Activity) {
            mInterstitialAd.showAd((Activity) context);
        } else {
            LogUtil.e(TAG, "Cannot To Show, Context Is Not Activity");
        }
    }

    /**
     * Each call builds a new InterstitialData with ad mode 0, while the full-screen video adapter
     * reports 1.
     */
    @Override
    public InterstitialData getInterstitialData() {
        InterstitialData interstitialData = new InterstitialData();
        interstitialData.setAdMode(0);
        return interstitialData;
    }

    @Override
    public Object getNetworkAd() {
        return mInterstitialAd;
    }

    @Override
    public void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }
}
