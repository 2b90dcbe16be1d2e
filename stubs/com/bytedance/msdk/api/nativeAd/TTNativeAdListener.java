// Stand-in for the mediation SDK's native ad listener.
package com.bytedance.msdk.api.nativeAd;

public interface TTNativeAdListener {
    void onAdShow();

    void onAdClick();
}
