// Stand-in for the TorneRel host's content info of an interstitial.
package com.tornerel.ads.core.api.tracker.contentinfo;

public class InterstitialData extends AdContentInfo {
}
