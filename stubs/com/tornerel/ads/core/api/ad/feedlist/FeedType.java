// Stand-in for the TorneRel host's feed creative types.
package com.tornerel.ads.core.api.ad.feedlist;

public enum FeedType {
    UNKNOWN, LARGE_IMAGE, SMALL_IMAGE, SMALL_IMAGE_VERTICAL, GROUP_IMAGE, VIDEO
}
