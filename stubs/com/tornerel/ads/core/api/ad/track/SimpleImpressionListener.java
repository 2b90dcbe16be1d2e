// Stand-in for the TorneRel host's impression listener.
package com.tornerel.ads.core.api.ad.track;

public interface SimpleImpressionListener {
    void onImpression();
}
