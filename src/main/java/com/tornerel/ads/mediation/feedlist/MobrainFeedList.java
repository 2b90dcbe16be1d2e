/*
 * Adapts the mediation SDK's native ads to the feed-list contract of CustomFeedList. The
 * constructor reads server extras to start the SDK, create the loader and choose express or
 * self-rendered mode, and loadAd waits for the SDK settings callback before requesting ads.
 * Self-rendered ads are reported as loaded at once. Express ads are each rendered first and
 * counted until every render callback has arrived. getFeedList wraps the stored ads as Feed
 * objects and records them in mFeedList, which the show and click callbacks search; getView then
 * builds either a sized container around an express view or a bound layout for self-rendered ads.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.format.TTMediaView;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdListener;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.bytedance.msdk.api.nativeAd.TTVideoListener;
import com.bytedance.msdk.api.nativeAd.TTViewBinder;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.ad.track.SimpleImpressionListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.api.utils.ViewUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.mediation.helper.MobrainFeedListHelper;
import com.tornerel.ads.mediation.helper.MobrainHelper;
import com.tornerel.ads.mediation.networkconfig.MobrainExpressFeedListConfig;
import com.tornerel.ads.mediation.networkconfig.MobrainGetDislikeCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobrainFeedList extends CustomFeedList<TTNativeAd> {
    private TTUnifiedNativeAd mNativeAd;
    /**
     * Ads ready to be shown: filled straight from the load result for self-rendered ads, or only
     * with the express ads whose render succeeded and produced an express view.
     */
    private List<TTNativeAd> mTTNativeAdList = new ArrayList();
    /**
     * Rendered size that onRenderSuccess reports for each express ad, read back in getExpressView
     * to size its container.
     */
    private Map<TTNativeAd, AdSize> mNativeAdSizeMap = new HashMap();
    private boolean mIsExpress;
    /**
     * Number of express ads waiting for render callbacks in the current batch; checkRenderResult
     * compares it with mRenderCount.
     */
    private int mLoadedCount;
    private int mRenderCount;
    /**
     * Every Feed handed out by getFeedList; Feed.findFeed searches it so that impression and click
     * events report the feed that wraps the ad.
     */
    private List<Feed<TTNativeAd>> mFeedList = new ArrayList();

    public MobrainFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
        Map<String, String> serverExtras = lineItem.getServerExtras();
        MobrainHelper.init(context, MobrainHelper.getAppId(serverExtras));
        String codeId = MobrainHelper.getCodeId(serverExtras);
        mNativeAd = new TTUnifiedNativeAd(context, codeId);
        int feedListMode = MobrainHelper.getFeedListMode(serverExtras);
        // A feed list mode of 1 selects express ads, and any other value selects self-rendered
        // ads; the flag later picks the style type on the slot.
        mIsExpress = feedListMode == 1;
    }

    @Override
    public String getNetworkSdkVersion() {
        return MobrainHelper.getSdkVersion();
    }

    @Override
    protected void loadAd() {
        // The request waits until the SDK signals that its settings are loaded; the callback
        // unregisters itself first, so one loadAd call issues one request.
        MobrainHelper.registerConfigCallback(new TTSettingConfigCallback() {
            @Override
            public void configLoad() {
                LogUtil.d(TAG, "configLoad");
                MobrainHelper.unregisterConfigCallback(this);

                // getCount comes from the base class and becomes the slot's ad count.
                loadAdImpl(getCount());
            }
        });
    }

    private void loadAdImpl(int count) {
        boolean muted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig muted: " + muted);

        // The slot carries the video option built from the mute flag, style type 1 for express or
        // 2 for self-rendered, deep-link support and a fixed 640x320 image size.
        AdSlot adSlot = new AdSlot.Builder()
                .setTTVideoOption(MobrainHelper.getVideoOption(muted))
                // 模板广告为 1，自渲染广告为 2
                .setAdStyleType(mIsExpress ? 1 : 2)
                .setSupportDeepLink(true)
                .setImageAdSize(640, 320)
                .setAdCount(count)
                .build();

        mNativeAd.loadAd(adSlot, new TTNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<TTNativeAd> adList) {
                if (adList != null && !adList.isEmpty()) {
                    LogUtil.d(TAG, "onFeedAdLoad, count: " + adList.size());
                    // The first ad decides the path for the whole batch: express ads go through
                    // rendering before any result is reported, while the others are stored and
                    // reported straight away.
                    if (adList.get(0).isExpressAd()) {
                        // 模板广告需要全部渲染完成后才回调加载结果
                        mLoadedCount = adList.size();

                        LogUtil.d(TAG, "wait " + mLoadedCount + " TTNativeExpressAd rendering...");
                        for (TTNativeAd nativeAd : adList) {
                            renderNativeAd(nativeAd);
                        }
                    } else {
                        mTTNativeAdList.addAll(adList);
                        getFeedAdListener().onAdLoaded();
                    }
                } else {
                    // A null or empty list is reported as an internal error instead of a load.
                    getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().
                            appendError("onFeedAdLoad but List<TTNativeAd> is null or empty"));
                }
            }

            @Override
            public void onAdLoadedFial(com.bytedance.msdk.api.AdError adError) {
                LogUtil.e(TAG, "onAdFailedToLoad, " + MobrainHelper.getAdErrorDesc(adError));
                getFeedAdListener().onAdFailedToLoad(MobrainHelper.getAdError(adError));
            }
        });
    }

    /**
     * Each express ad gets its own listener that captures nativeAd, so its render, click and show
     * callbacks stay tied to that ad.
     */
    private void renderNativeAd(TTNativeAd nativeAd) {
        nativeAd.setTTNativeAdListener(new TTNativeExpressAdListener() {
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtil.d(TAG, "onRenderSuccess: " + width + "*" + height);

                // The counter advances on success and on failure alike, so checkRenderResult
                // reaches its final branch once all callbacks are in, even when some renders fail.
                mRenderCount++;
                // A success without an express view is counted but not stored, which leaves that
                // ad out of the feed list.
                if (nativeAd.getExpressView() != null) {
                    mNativeAdSizeMap.put(nativeAd, new AdSize(width, height));
                    mTTNativeAdList.add(nativeAd);
                }

                checkRenderResult();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtil.e(TAG, "onRenderFail, code: " + code + ", message: " + msg);

                mRenderCount++;
                checkRenderResult();
            }

            @Override
            public void onAdShow() {
                // 展示回调由 getExpressView 中的 InteractionTracker 负责
                LogUtil.d(TAG, "onAdShow");
            }

            @Override
            public void onAdClick() {
                LogUtil.d(TAG, "onAdClick");
                // Clicks are matched by searching mFeedList, so an ad is found only after
                // getFeedList has wrapped it.
                getFeedAdListener().onAdClicked(Feed.findFeed(nativeAd, mFeedList));
            }

        });

        // The listener is set before render is called, so the render result always reaches it.
        nativeAd.render();
    }

    /**
     * With 3 ads loaded and one render failing, the first two callbacks only log the remaining
     * count. The third makes mRenderCount 3, equal to mLoadedCount, and with 2 ads kept onAdLoaded
     * fires. If all 3 fail, the list is empty and the load fails.
     */
    private void checkRenderResult() {
        if (mRenderCount == mLoadedCount) {
            if (mTTNativeAdList.size() > 0) {
                LogUtil.d(TAG, "render finish");
                getFeedAdListener().onAdLoaded();
            } else {
                getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().
                        appendError("All TTNativeExpressAd Render Failed"));
            }
        } else {
            LogUtil.d(TAG, "wait " + (mLoadedCount - mRenderCount) + " TTNativeExpressAd rendering...");
        }
    }

    @Override
    public FeedType getFeedType(@NonNull TTNativeAd nativeAd) {
        // Express ads are drawn by the SDK and report UNKNOWN; for self-rendered ads the helper
        // maps the SDK image mode to a FeedType.
        return nativeAd.isExpressAd() ? FeedType.UNKNOWN :
                MobrainFeedListHelper.getFeedType(nativeAd.getAdImageMode());
    }

    @Override
    protected FeedData getFeedData(TTNativeAd nativeAd) {
        FeedData feedData = new FeedData();

        // A null ad yields an empty FeedData.
        if (nativeAd != null) {
            if (nativeAd.isExpressAd()) {
                LogUtil.d(TAG, "getAdNetworkPlatformId(): " + nativeAd.getAdNetworkPlatformId());
                LogUtil.d(TAG, "getSdkNumType: " + nativeAd.getSdkNumType());

                //填充模板广告信息
                //仅当 sdkNumType 为 1 时使用 expressView 作为媒体视图，其余情况不传递媒体视图
                MobrainFeedListHelper.fillContentInfoFromView(nativeAd.getSdkNumType() == 1 ? nativeAd.getExpressView() : null, feedData);
                // Only the express path sets ad mode 1 here; the express view is passed as content
                // only when the SDK number type is 1.
                feedData.setAdMode(1);
            } else {
                //填充自渲染广告信息
                MobrainFeedListHelper.fillAdContentInfo(feedData, nativeAd, 0);
            }
        }

        return feedData;
    }

    @Override
    public List<Feed<TTNativeAd>> getFeedList() {
        List<Feed<TTNativeAd>> list = new ArrayList<>();
        // Each call wraps every stored ad in a new Feed and appends the whole batch to mFeedList.
        for (TTNativeAd nativeAd : mTTNativeAdList) {
            list.add(new Feed<TTNativeAd>(this, nativeAd));
        }

        mFeedList.addAll(list);
        return list;
    }

    @Override
    protected View getView(@NonNull TTNativeAd nativeAd, FeedType feedType, NativeAdLayout customLayout) {
        // The video listener is attached only to video feeds, and it only logs playback events.
        if (feedType == FeedType.VIDEO) {
            nativeAd.setTTVideoListener(new TTVideoListener() {
                @Override
                public void onVideoStart() {
                    //视频开始播放
                    LogUtil.d(TAG, "onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    //视频暂停播放
                    LogUtil.d(TAG, "onVideoPause");
                }

                @Override
                public void onVideoResume() {
                    //视频继续播放
                    LogUtil.d(TAG, "onVideoResume");
                }

                @Override
                public void onVideoCompleted() {
                    //播放完成
                    LogUtil.d(TAG, "onVideoCompleted");
                }

                @Override
                public void onVideoError(com.bytedance.msdk.api.AdError adError) {
                    //视频播放出错
                    LogUtil.e(TAG, "onVideoError, " + MobrainHelper.getAdErrorDesc(adError));
                }
            });
        }

        // The ad's own express flag decides how it is rendered, whatever the configured mode.
        if (nativeAd.isExpressAd()) {
            return getExpressView(nativeAd, feedType, customLayout);
        } else {
            return getCustomView(nativeAd, feedType, customLayout);
        }
    }

    private View getExpressView(@NonNull TTNativeAd nativeAd, FeedType feedType, NativeAdLayout customLayout) {
        // 设置dislike回调
        if (nativeAd.hasDislike()) {
            // The dislike callback is installed only when the ad supports dislike and a network or
            // global config supplies a callback.
            MobrainExpressFeedListConfig config =
                    getNetworkConfigOrGlobal(MobrainExpressFeedListConfig.class);
            LogUtil.d(TAG, config != null ? "Has MobrainExpressFeedListConfig" :
                    "Don't has MobrainExpressFeedListConfig");
            if (config != null) {
                MobrainGetDislikeCallback dislikeConfig = config.getDislikeCallback();
                LogUtil.d(TAG, dislikeConfig != null ? "Has MobrainGetDislikeCallback" :
                        "Don't has MobrainGetDislikeCallback");
                if (dislikeConfig != null) {
                    nativeAd.setDislikeCallback(dislikeConfig.getActivity(),
                            dislikeConfig.getDislikeCallback());
                }
            }
        }

        // The application context is used to build the container and to convert dp sizes to
        // pixels.
        Context context = customLayout.getRootLayout().getContext().getApplicationContext();
        AdSize adConfigExpressAdSize = getAdConfig().getExpressAdSizeOrDefault();
        LogUtil.d(TAG, "AdConfig ExpressAdSize: " + adConfigExpressAdSize);

        AdSize expressAdSize;
        FrameLayout.LayoutParams expressAdLayoutParams;

        // This is the size stored in onRenderSuccess, so express ads reaching this point must have
        // come through renderNativeAd.
        expressAdSize = mNativeAdSizeMap.get(nativeAd);
        LogUtil.d(TAG, "ExpressAdSize: " + expressAdSize);

        // When the SDK reports width -1 and height -2, the configured size is used directly,
        // converted to pixels.
        if (expressAdSize.getWidth() == -1 && expressAdSize.getHeight() == -2) {
            expressAdLayoutParams = new FrameLayout.LayoutParams(
                    adConfigExpressAdSize.getWidthPx(context), adConfigExpressAdSize.getHeightPx(context));
        } else {
            // Otherwise the SDK's aspect ratio is kept and fitted into the configured box: one
            // side comes from the config in pixels, and the other is derived from sdkCallbackRate.
            float adConfigRate = (float) adConfigExpressAdSize.getWidth() / adConfigExpressAdSize.getHeight();
            float sdkCallbackRate = (float) expressAdSize.getWidth() / expressAdSize.getHeight();
            int width, height;

            // Example: config 360x200 (rate 1.8) and SDK 640x320 (rate 2.0) are both landscape,
            // and 1.8 < 2.0, so the width is the config width. If that converts to 1080 px, the
            // height is 540. A portrait ad in a landscape box always takes the config height.
            if (adConfigExpressAdSize.getWidth() >= adConfigExpressAdSize.getHeight()) {
                // 横版
                if (expressAdSize.getWidth() >= expressAdSize.getHeight()) {
                    // 横版等比例
                    if (adConfigRate >= sdkCallbackRate) {
                        height = adConfigExpressAdSize.getHeightPx(context);
                        width = (int) (height * sdkCallbackRate);
                    } else {
                        width = adConfigExpressAdSize.getWidthPx(context);
                        height = (int) (width / sdkCallbackRate);
                    }
                } else {
                    height = adConfigExpressAdSize.getHeightPx(context);
                    width = (int) (height * sdkCallbackRate);
                }
            } else {
                // 竖版
                if (expressAdSize.getWidth() >= expressAdSize.getHeight()) {
                    // A landscape ad in a portrait box always takes the config width and derives
                    // its height.
                    width = adConfigExpressAdSize.getWidthPx(context);
                    height = (int) (width / sdkCallbackRate);
                } else {
                    // 竖版等比例
                    if (adConfigRate >= sdkCallbackRate) {
                        height = adConfigExpressAdSize.getHeightPx(context);
                        width = (int) (height * sdkCallbackRate);
                    } else {
                        width = adConfigExpressAdSize.getWidthPx(context);
                        height = (int) (width / sdkCallbackRate);
                    }
                }
            }

            // The derived side is truncated to whole pixels by the int casts above.
            expressAdLayoutParams = new FrameLayout.LayoutParams(width, height);
        }
        LogUtil.d(TAG, "Real AdSize: " + ScreenUtil.px2dp(context, expressAdLayoutParams.width) + "*" + ScreenUtil.px2dp(context, expressAdLayoutParams.height));

        TTNativeAdView container = new TTNativeAdView(context);
        View expressView = nativeAd.getExpressView();
        // The express view is detached from any earlier parent first, because a View can have only
        // one parent and addView would throw.
        ViewUtil.removeFromParent(expressView);
        container.addView(expressView, expressAdLayoutParams);
        // The container is given the same pixel size as its child, so the host list lays it out at
        // the fitted size.
        container.setLayoutParams(new ViewGroup.LayoutParams(expressAdLayoutParams.width,
                expressAdLayoutParams.height));

        // Express impressions come from this tracker on the container; the SDK's onAdShow for
        // express ads only logs.
        InteractionTracker interaction = new InteractionTracker();
        interaction.trackImpression(container, new SimpleImpressionListener() {
            @Override
            public void onImpression() {
                LogUtil.d(TAG, "onImpression");
                getFeedAdListener().onAdShown(Feed.findFeed(nativeAd, mFeedList));
            }
        });

        return container;
    }

    private View getCustomView(@NonNull TTNativeAd nativeAd, FeedType feedType, NativeAdLayout customLayout) {
        customLayout.setTitle(nativeAd.getTitle());
        customLayout.setBody(nativeAd.getDescription());
        customLayout.setAdvertiser(nativeAd.getSource());
        String callToAction = nativeAd.getActionText();
        // When the SDK gives no action text, download-type ads get "Open app" and the others get
        // "View now".
        if (TextUtils.isEmpty(callToAction)) {
            if (isDownloadType(nativeAd)) {
                callToAction = "打开应用";
            } else {
                callToAction = "立即查看";
            }
        }
        customLayout.setCallToAction(callToAction);
        Context context = customLayout.getRootLayout().getContext().getApplicationContext();
        int mediaViewId = -1;
        int mainImageViewId = -1;
        int iconViewId = -1;
        // Media is set only when the layout has a media slot; a video gets a new TTMediaView whose
        // generated id is later given to the binder.
        if (customLayout.hasMediaViewLayout()) {
            switch (feedType) {
                case VIDEO:
                    TTMediaView mediaView = new TTMediaView(context);
                    mediaView.setId(ViewUtil.generateViewIdCompat());
                    mediaViewId = mediaView.getId();
                    customLayout.setMediaView(mediaView);
                    break;
                case GROUP_IMAGE:
                    customLayout.setMediaGroupImageList(nativeAd.getImageList());
                    break;
                default:
                    customLayout.setMedia(nativeAd.getImageUrl());
                    break;
            }

            // For non-video feeds, the first child of the media layout is bound as the main image
            // only when it has no id and one is generated here; a child that already has an id is
            // left unbound.
            if (feedType != FeedType.VIDEO && customLayout.getMediaViewLayout().getChildCount() > 0) {
                View view = customLayout.getMediaViewLayout().getChildAt(0);
                // 只有新分配 id 的主图才作为 mainImage 绑定
                if (view.getId() == View.NO_ID) {
                    view.setId(ViewUtil.generateViewIdCompat());
                    mainImageViewId = view.getId();
                }
            }
        }

        if (customLayout.hasIconLayout()) {
            customLayout.setIcon(nativeAd.getIconUrl());

            // The icon child gets a generated id if it lacks one, and its id is then always bound.
            if (customLayout.getIconLayout().getChildCount() > 0) {
                View view = customLayout.getIconLayout().getChildAt(0);
                if (view != null) {
                    if (view.getId() == View.NO_ID) {
                        view.setId(ViewUtil.generateViewIdCompat());
                    }

                    iconViewId = view.getId();
                }
            }
        }
        customLayout.setRating(nativeAd.getStarRating());
        // Self-rendered ads report show and click through this SDK listener, unlike express ads,
        // which use the tracker for impressions.
        nativeAd.setTTNativeAdListener(new TTNativeAdListener() {
            @Override
            public void onAdShow() {
                LogUtil.d(TAG, "onAdShow");
                getFeedAdListener().onAdShown(Feed.findFeed(nativeAd, mFeedList));
            }

            @Override
            public void onAdClick() {
                LogUtil.d(TAG, "onAdClick");
                getFeedAdListener().onAdClicked(Feed.findFeed(nativeAd, mFeedList));
            }
        });

        // The binder maps the layout's view ids to the SDK's title, description, action, source
        // and logo roles.
        TTViewBinder.Builder builder = new TTViewBinder.Builder(customLayout.getLayoutId());
        builder.titleId(customLayout.getTitleId())//标题ID
                .decriptionTextId(customLayout.getBodyId())//广告描述文本ID
                .callToActionId(customLayout.getCallToActionId())//行动按钮ID
                .sourceId(customLayout.getAdvertiserId())//来源ID
                .logoLayoutId(customLayout.getAdChoicesLayoutId());//Logo容器

        // At most one media binding is made: the video media view wins, and the main image is used
        // otherwise.
        if (mediaViewId != -1) {
            builder.mediaViewIdId(mediaViewId);
        } else if (mainImageViewId != -1) {
            builder.mainImageId(mainImageViewId);
        }
        if (iconViewId != -1) {
            builder.iconImageId(iconViewId);
        }

        TTNativeAdView container = new TTNativeAdView(context);
        container.addView(customLayout.getRootLayout());
        // 可交互View同时作为 clickViews 和 creativeViews 传入
        List<View> clickViews = customLayout.getInteractiveViewList();
        // The interactive views serve both as click views and as creative views, and the container
        // becomes the SDK's registered ad view.
        nativeAd.registerView(container, clickViews, clickViews, builder.build());

        return container;
    }

    /**
     * Interaction type 4 counts as a download type here; it only changes the fallback action
     * label.
     */
    private boolean isDownloadType(TTNativeAd nativeAd) {
        return nativeAd.getInteractionType() == 4;
    }

    @Override
    public Object getNetworkAd() {
        // Returns the internal list of loaded ads itself rather than a copy.
        return mTTNativeAdList;
    }

    @Override
    protected void destroy() {
        // Releases the SDK loader that the constructor created.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    @Override
    public String getMediationVersion() {
        return "2.4.1.1.0";
    }

}
