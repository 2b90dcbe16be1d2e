// Stand-in for the TorneRel host's ad listener; the caller overrides what it needs.
package com.tornerel.ads.core.api.listener;

public interface AdListener {
    default void onAdLoaded() {}

    default void onAdFailedToLoad(AdError error) {}

    default void onAdShown() {}

    default void onAdClicked() {}

    default void onAdClosed() {}
}
