// Stand-in for the TorneRel mediation host's entry point: keeps the app id, the log and per-network
// debug switches and the download-confirm setting that adapters read.
package com.tornerel.ads.core.api;

import android.content.Context;
import android.widget.Toast;

import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.EnumSet;
import java.util.Set;

public class TorneRelAds {
    private static final TorneRelAds DEFAULT = new TorneRelAds();
    private Context mContext;
    private String mAppId;
    private final Set<Network> mDebugNetworks = EnumSet.noneOf(Network.class);
    private int mDownloadConfirmNetwork = 1;

    public static TorneRelAds getDefault() {
        return DEFAULT;
    }

    public boolean isInited() {
        return mContext != null;
    }

    public void setLogEnable(boolean enable) {
        LogUtil.setLogEnable(enable);
    }

    public void init(Context context, String appId) {
        mContext = context.getApplicationContext();
        mAppId = appId;
        LogUtil.d("TorneRelAds", "init, appId: " + appId);
    }

    /** The host's debug page: a toast with the host state (needs init). */
    public void showDebugPage() {
        if (mContext == null) {
            LogUtil.e("TorneRelAds", "showDebugPage: not inited");
            return;
        }
        Toast.makeText(mContext, "TorneRel Mediation, appId: " + mAppId + ", debug networks: "
                + mDebugNetworks, Toast.LENGTH_LONG).show();
    }

    public boolean isNetworkDebugMode(Network network) {
        return mDebugNetworks.contains(network);
    }

    public void setNetworkDebugMode(Network network, boolean debug) {
        if (debug) mDebugNetworks.add(network); else mDebugNetworks.remove(network);
    }

    /** 2: none, 3: mobile, 4: wifi, other values (default 1): all. */
    public int getDownloadConfirmNetwork() {
        return mDownloadConfirmNetwork;
    }

    public void setDownloadConfirmNetwork(int network) {
        mDownloadConfirmNetwork = network;
    }
}
