// Stand-in for the TorneRel host's interstitial listener: the ad callbacks plus video progress.
package com.tornerel.ads.core.api.listener;

public interface InterstitialAdListener extends AdListener {
    default void onVideoStarted() {}

    default void onVideoCompleted() {}
}
