// Stand-in for the TorneRel host's per-ad config that the app sets on an ad.
package com.tornerel.ads.core.api.ad.config;

public class AdConfig {
    private boolean mMuted;
    private AdSize mExpressAdSize;

    public boolean isMuted() {
        return mMuted;
    }

    public AdConfig setMuted(boolean muted) {
        mMuted = muted;
        return this;
    }

    /** The express size the app set, or null. */
    public AdSize getExpressAdSize() {
        return mExpressAdSize;
    }

    /** The express size the app set, or 320*180 dp. */
    public AdSize getExpressAdSizeOrDefault() {
        return mExpressAdSize != null ? mExpressAdSize : new AdSize(320, 180);
    }

    public AdConfig setExpressAdSize(AdSize size) {
        mExpressAdSize = size;
        return this;
    }
}
