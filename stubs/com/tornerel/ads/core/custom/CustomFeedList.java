// Stand-in for the TorneRel host's base of a feed-list adapter. The app constructs the adapter with
// a Context and an ILineItem, sets the listener, AdConfig, count and ad-unit network configs, calls
// load() (the adapter's loadAd), then takes getFeedList() and each Feed's view and data.
package com.tornerel.ads.core.custom;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.ILineItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CustomFeedList<T> {
    private static final FeedAdListener NONE = new FeedAdListener() {};
    protected final String TAG = getClass().getSimpleName();
    private final Map<Class<?>, NetworkConfig> mNetworkConfigs = new HashMap<>();
    private FeedAdListener mListener = NONE;
    private AdConfig mAdConfig = new AdConfig();
    private int mCount = 1;

    public CustomFeedList(Context context, ILineItem lineItem) {
    }

    public abstract String getNetworkSdkVersion();

    public abstract String getMediationVersion();

    protected abstract void loadAd();

    public abstract FeedType getFeedType(T ad);

    protected abstract FeedData getFeedData(T ad);

    public abstract List<Feed<T>> getFeedList();

    protected abstract View getView(T ad, FeedType feedType, NativeAdLayout customLayout);

    public abstract Object getNetworkAd();

    protected abstract void destroy();

    public void load() {
        loadAd();
    }

    public void destroyAd() {
        destroy();
    }

    public View createView(T ad, NativeAdLayout layout) {
        return getView(ad, getFeedType(ad), layout);
    }

    public FeedData createFeedData(T ad) {
        return getFeedData(ad);
    }

    public void setFeedAdListener(FeedAdListener listener) {
        mListener = listener != null ? listener : NONE;
    }

    protected FeedAdListener getFeedAdListener() {
        return mListener;
    }

    public AdConfig getAdConfig() {
        return mAdConfig;
    }

    public void setAdConfig(AdConfig adConfig) {
        mAdConfig = adConfig;
    }

    /** How many ads one load asks for (default 1). */
    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    /** Sets this ad unit's own config of the config's class. */
    public void setNetworkConfig(NetworkConfig config) {
        mNetworkConfigs.put(config.getClass(), config);
    }

    protected <C extends NetworkConfig> C getNetworkConfigOrGlobal(Class<C> cls) {
        C config = cls.cast(mNetworkConfigs.get(cls));
        return config != null ? config : NetworkConfigs.getGlobalNetworkConfig(cls);
    }
}
