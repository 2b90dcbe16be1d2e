// Stand-in for the TorneRel host's Feed: one loaded ad of a feed list, handed to the app.
package com.tornerel.ads.core.api.ad.feedlist;

import android.view.View;

import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.custom.CustomFeedList;

import java.util.List;

public class Feed<T> {
    private final CustomFeedList<T> mFeedList;
    private final T mAd;

    public Feed(CustomFeedList<T> feedList, T ad) {
        mFeedList = feedList;
        mAd = ad;
    }

    /** The first Feed in the list that holds this network ad, or null. */
    public static <T> Feed<T> findFeed(T ad, List<Feed<T>> feeds) {
        for (Feed<T> feed : feeds) {
            if (feed.mAd == ad) return feed;
        }
        return null;
    }

    public FeedType getFeedType() {
        return mFeedList.getFeedType(mAd);
    }

    public FeedData getFeedData() {
        return mFeedList.createFeedData(mAd);
    }

    /** The ad's view; layout is the app's layout for self-rendered ads (express ads need it too). */
    public View getView(NativeAdLayout layout) {
        return mFeedList.createView(mAd, layout);
    }
}
