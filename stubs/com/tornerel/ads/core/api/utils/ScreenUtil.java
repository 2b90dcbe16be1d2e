// Stand-in for the TorneRel host's screen helpers (dp / px from the display metrics).
package com.tornerel.ads.core.api.utils;

import android.content.Context;

public class ScreenUtil {
    public static int px2dp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidthDp(Context context) {
        return px2dp(context, context.getResources().getDisplayMetrics().widthPixels);
    }
}
