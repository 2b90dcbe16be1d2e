// Stand-in for the mediation SDK's express native ad listener (render results in dp).
package com.bytedance.msdk.api.nativeAd;

import android.view.View;

public interface TTNativeExpressAdListener extends TTNativeAdListener {
    void onRenderSuccess(View view, float width, float height);

    void onRenderFail(View view, String msg, int code);
}
