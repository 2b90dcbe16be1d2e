package com.tornerel.ads.mediation.networkconfig;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;

/**
 * Mobrain settings of express feed-list ads, set per ad unit or globally: where the dislike choice
 * of an express ad goes.
 */
public class MobrainExpressFeedListConfig implements NetworkConfig {
    private MobrainGetDislikeCallback mDislikeCallback;

    public MobrainGetDislikeCallback getDislikeCallback() {
        return mDislikeCallback;
    }

    public MobrainExpressFeedListConfig setDislikeCallback(MobrainGetDislikeCallback callback) {
        mDislikeCallback = callback;
        return this;
    }
}
