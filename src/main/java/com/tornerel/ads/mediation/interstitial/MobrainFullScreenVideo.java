/*
 * Wraps the SDK's full-screen video ad as a BaseInterstitial. The constructor initialises the SDK
 * and creates the TTFullVideoAd from server extras. loadAd waits on MobrainHelper's
 * settings-config callback before loadAdImpl builds an AdSlot from the AdConfig mute flag and the
 * line item's mode and orientation. Load success is reported only once the video is cached, and
 * playback events are wired up at show time, so each show call registers its own listener.
 */
package com.tornerel.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.InterstitialData;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.base.BaseInterstitial;
import com.tornerel.ads.mediation.helper.MobrainHelper;

public class MobrainFullScreenVideo extends BaseInterstitial {

    /**
     * Null when the constructor got a non-Activity context, and loadAd treats that null as the
     * sign that setup did not run.
     */
    private TTFullVideoAd mFullVideoAd;
    private ILineItem mLineItem;

    public MobrainFullScreenVideo(Context context, ILineItem lineItem, AdListener listener) {
        super(context, lineItem, listener);
        // A non-Activity context returns early, leaving mLineItem and mFullVideoAd null; only the
        // check in loadAd keeps a later load from touching them.
        if (!(context instanceof Activity)) {
            return;
        }
        mLineItem = lineItem;
        String appId = MobrainHelper.getAppId(mLineItem.getServerExtras());
        MobrainHelper.init(context, appId);
        mFullVideoAd = new TTFullVideoAd((Activity) context,
                MobrainHelper.getCodeId(mLineItem.getServerExtras()));
    }

    @Override
    public void loadAd() {
        // Guards the case where the constructor bailed out, before the config wait: that
        // constructor never inits the SDK, so the wait could never end.
        if (mFullVideoAd == null) {
            getAdListener().onAdFailedToLoad(com.tornerel.ads.core.api.listener.AdError
                    .INVALID_REQUEST().appendError("Context is not Activity"));
            return;
        }
        // The callback removes itself before loading, so each loadAd call leads to one loadAdImpl.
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
        boolean muted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig muted: " + muted);

        // Mode 2 selects express style (style type 1); any other mode, including 1, uses style
        // type 2, which the log calls Native.
        int interstitialMode = MobrainHelper.getInterstitialMode(mLineItem.getServerExtras());
        boolean isExpressAd = interstitialMode == 2;
        LogUtil.d(TAG, "Mode: " + (isExpressAd ? "Express" : "Native"));

        // Orientation 1 is vertical and maps to slot orientation 1; every other value maps to 2.
        boolean isVertical = MobrainHelper.getOrientation(mLineItem.getServerExtras()) == 1;
        LogUtil.d(TAG, "Orientation: " + (isVertical ? " Vertical" : "Horizontal"));

        // The mute flag is read at load time and passed through the helper's video option, so it
        // is fixed for this loaded ad.
        AdSlot adSlot = new AdSlot.Builder()
                .setAdStyleType(isExpressAd ? 1 : 2)
                .setOrientation(isVertical ? 1 : 2)
                .setTTVideoOption(MobrainHelper.getVideoOption(muted))
                .setSupportDeepLink(true)
                .build();
        mFullVideoAd.loadFullAd(adSlot, new TTFullVideoAdLoadCallback() {
            // A plain load is only logged; onAdLoaded waits for onFullVideoCached, so the listener
            // hears the ad is ready only after its video is cached.
            @Override
            public void onFullVideoAdLoad() {
                LogUtil.d(TAG, "onFullVideoAdLoad");
            }

            @Override
            public void onFullVideoCached() {
                LogUtil.d(TAG, "onFullVideoCached");
                getAdListener().onAdLoaded();
            }

            @Override
            public void onFullVideoLoadFail(AdError adError) {
                LogUtil.e(TAG, "onFullVideoLoadFail, " + MobrainHelper.getAdErrorDesc(adError));
                // The SDK error is translated to the core AdError before it reaches the listener.
                com.tornerel.ads.core.api.listener.AdError error = MobrainHelper.getAdError(adError);
                getAdListener().onAdFailedToLoad(error);
            }
        });
    }

    @Override
    public void show(Context context) {
        if (context instanceof Activity) {
            // The playback listener is attached per show call rather than at construction, unlike
            // the express adapter.
            mFullVideoAd.showFullAd((Activity) context, new TTFullVideoAdListener() {
                @Override
                public void onFullVideoAdShow() {
                    LogUtil.d(TAG, "onFullVideoAdShow");
                    getAdListener().onAdShown();
                    // A show also counts as video start, so onAdShown and onVideoStarted arrive
                    // together.
                    getInterstitialAdListener().onVideoStarted();
                }

                @Override
                public void onFullVideoAdClick() {
                    LogUtil.d(TAG, "onFullVideoAdClick");
                    getAdListener().onAdClicked();
                }

                @Override
                public void onFullVideoAdClosed() {
                    LogUtil.d(TAG, "onFullVideoAdClosed");
                    getAdListener().onAdClosed();
                }

                @Override
                public void onVideoComplete() {
                    LogUtil.d(TAG, "onVideoComplete");
                    getInterstitialAdListener().onVideoCompleted();
                }

                // Errors and skips are reported as onVideoCompleted too, so the interstitial
                // listener cannot tell them from a finished video.
                @Override
                public void onVideoError() {
                    LogUtil.d(TAG, "onVideoError");
                    getInterstitialAdListener().onVideoCompleted();
                }

                @Override
                public void onSkippedVideo() {
                    LogUtil.d(TAG, "onSkippedVideo");
                    getInterstitialAdListener().onVideoCompleted();
                }
            });
        } else {
            // Without an Activity nothing is shown and no listener event fires.
            LogUtil.e(TAG, "Cannot To Show, Context Is Not Activity");
        }
    }

    @Override
    public InterstitialData getInterstitialData() {
        InterstitialData interstitialData = new InterstitialData();
        // Ad mode 1 here, against 0 in the express adapter.
        interstitialData.setAdMode(1);
        return interstitialData;
    }

    @Override
    public Object getNetworkAd() {
        return mFullVideoAd;
    }

    @Override
    public void destroy() {
        if (mFullVideoAd != null) {
            mFullVideoAd.destroy();
        }
    }
}
