// Stand-in for the TorneRel host's feed-list listener; shows and clicks name the Feed.
package com.tornerel.ads.core.api.listener;

import com.tornerel.ads.core.api.ad.feedlist.Feed;

public interface FeedAdListener {
    default void onAdLoaded() {}

    default void onAdFailedToLoad(AdError error) {}

    default void onAdShown(Feed<?> feed) {}

    default void onAdClicked(Feed<?> feed) {}
}
