// Stand-in for the TorneRel host's ad size: width and height in dp (negative values are the layout
// constants MATCH_PARENT -1 / WRAP_CONTENT -2 and stay as they are in px).
package com.tornerel.ads.core.api.ad.config;

import android.content.Context;

public class AdSize {
    private final int mWidth;
    private final int mHeight;

    public AdSize(float width, float height) {
        mWidth = (int) width;
        mHeight = (int) height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidthPx(Context context) {
        return toPx(context, mWidth);
    }

    public int getHeightPx(Context context) {
        return toPx(context, mHeight);
    }

    private static int toPx(Context context, int dp) {
        return dp < 0 ? dp : Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public String toString() {
        return mWidth + "*" + mHeight;
    }
}
