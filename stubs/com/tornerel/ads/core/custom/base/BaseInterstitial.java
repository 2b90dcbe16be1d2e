// Stand-in for the TorneRel host's base of an interstitial adapter. The app (or a
// CustomMultiInterstitial) constructs it with a Context, an ILineItem and a listener, may set an
// AdConfig, calls loadAd(), then show(activity). Callbacks go to the listener; video progress goes
// to it too when it is an InterstitialAdListener.
package com.tornerel.ads.core.custom.base;

import android.content.Context;

import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.listener.InterstitialAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.InterstitialData;

public abstract class BaseInterstitial {
    private static final InterstitialAdListener NONE = new InterstitialAdListener() {};
    protected final String TAG = getClass().getSimpleName();
    private final Context mContext;
    private final ILineItem mLineItem;
    private AdListener mListener;
    private AdConfig mAdConfig = new AdConfig();

    public BaseInterstitial(Context context, ILineItem lineItem, AdListener listener) {
        mContext = context;
        mLineItem = lineItem;
        setAdListener(listener);
    }

    public abstract void loadAd();

    public abstract void show(Context context);

    public abstract InterstitialData getInterstitialData();

    public abstract Object getNetworkAd();

    public abstract void destroy();

    public Context getContext() {
        return mContext;
    }

    public ILineItem getLineItem() {
        return mLineItem;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener != null ? listener : NONE;
    }

    protected AdListener getAdListener() {
        return mListener;
    }

    protected InterstitialAdListener getInterstitialAdListener() {
        return mListener instanceof InterstitialAdListener ? (InterstitialAdListener) mListener : NONE;
    }

    public AdConfig getAdConfig() {
        return mAdConfig;
    }

    public void setAdConfig(AdConfig adConfig) {
        mAdConfig = adConfig;
    }
}
