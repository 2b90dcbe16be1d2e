// Stand-in for the TorneRel host's interstitial that picks its implementation per line item: the
// first loadAd() calls createInterstitial(context, lineItem) with this ad's listener and AdConfig,
// then load, show and destroy go to that interstitial, whose callbacks reach this ad's listener.
package com.tornerel.ads.core.custom.multi;

import android.content.Context;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.InterstitialData;
import com.tornerel.ads.core.custom.base.BaseInterstitial;

public abstract class CustomMultiInterstitial extends BaseInterstitial {
    private BaseInterstitial mInterstitial;

    public CustomMultiInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem, null);
    }

    protected abstract BaseInterstitial createInterstitial(Context context, ILineItem lineItem);

    public abstract String getNetworkSdkVersion();

    public abstract String getMediationVersion();

    @Override
    public void setAdListener(AdListener listener) {
        super.setAdListener(listener);
        if (mInterstitial != null) mInterstitial.setAdListener(listener);
    }

    @Override
    public void loadAd() {
        if (mInterstitial == null) {
            mInterstitial = createInterstitial(getContext(), getLineItem());
        }
        if (mInterstitial == null) {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("No interstitial for this line item"));
            return;
        }
        mInterstitial.setAdConfig(getAdConfig());
        mInterstitial.loadAd();
    }

    @Override
    public void show(Context context) {
        if (mInterstitial != null) mInterstitial.show(context);
    }

    @Override
    public InterstitialData getInterstitialData() {
        return mInterstitial != null ? mInterstitial.getInterstitialData() : null;
    }

    @Override
    public Object getNetworkAd() {
        return mInterstitial != null ? mInterstitial.getNetworkAd() : null;
    }

    @Override
    public void destroy() {
        if (mInterstitial != null) mInterstitial.destroy();
    }
}
