/*
 * Picks the concrete interstitial adapter for a line item from the interstitial mode in its server
 * extras, and reports the SDK version through MobrainHelper plus a fixed mediation version string.
 */
package com.tornerel.ads.mediation.interstitial;

import android.content.Context;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.base.BaseInterstitial;
import com.tornerel.ads.core.custom.multi.CustomMultiInterstitial;
import com.tornerel.ads.mediation.helper.MobrainHelper;

public class MobrainInterstitial extends CustomMultiInterstitial {

    public MobrainInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Nullable
    @Override
    protected BaseInterstitial createInterstitial(Context context, ILineItem lineItem) {
        // Any mode outside 0 to 2 leaves this null, which the @Nullable return passes back to
        // CustomMultiInterstitial; both adapters are given this instance's AdListener.
        BaseInterstitial interstitial = null;
        int interstitialMode = MobrainHelper.getInterstitialMode(lineItem.getServerExtras());
        // 0: express interstitial, 1 and 2: full screen video
        switch (interstitialMode) {
            case 0:
                interstitial = new MobrainExpressInterstitial(context, lineItem, getAdListener());
                break;
            // Both modes build the same class, and MobrainFullScreenVideo reads the mode again to
            // choose express style for 2 and native style for 1.
            case 1:
            case 2:
                interstitial = new MobrainFullScreenVideo(context, lineItem, getAdListener());
                break;
            default:
                break;
        }
        return interstitial;
    }

    @Override
    public String getNetworkSdkVersion() {
        return MobrainHelper.getSdkVersion();
    }

    @Override
    public String getMediationVersion() {
        return "2.4.1.1.0";
    }


}
