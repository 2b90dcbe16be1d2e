// Stand-in for the TorneRel host's impression tracker: reports once, when the view is laid out
// visible in a window.
package com.tornerel.ads.core.api.ad.track;

import android.view.View;
import android.view.ViewTreeObserver;

public class InteractionTracker {
    public void trackImpression(final View view, final SimpleImpressionListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    listener.onImpression();
                }
            }
        });
    }
}
