/*
 * Holds app-wide settings in plain fields behind getters and setters. Each setter returns this, so
 * calls can be chained, e.g. new MobrainGlobalConfig().setPanglePaid(true).setPangleKeywords("k").
 * Nothing is checked when a value is set.
 */
package com.tornerel.ads.mediation.networkconfig;

import com.bytedance.sdk.openadsdk.TTCustomController;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;

/**
 * App-wide Mobrain settings, registered with NetworkConfigs.setGlobalNetworkConfig before the first
 * ad loads; MobrainHelper.init hands the Pangle values to both SDKs.
 */
public class MobrainGlobalConfig implements NetworkConfig {
    private boolean mPanglePaid;
    private String mPangleKeywords;
    private String mPangleData;
    /**
     * This is 0 until setPangleTitleBarTheme is called. The strings stay null and the paid flag
     * stays false until set.
     */
    private int mPangleTitleBarTheme;
    /**
     * This and the screen-lock flag below start as true, so both stay allowed unless a setter
     * turns them off.
     */
    private boolean mAllowPangleShowNotify = true;
    private boolean mAllowPangleShowPageWhenScreenLock = true;
    /**
     * getCustomController returns null when none was set, and readers must handle that case.
     */
    private TTCustomController mCustomController;

    public boolean isPanglePaid() {
        return mPanglePaid;
    }

    public MobrainGlobalConfig setPanglePaid(boolean paid) {
        mPanglePaid = paid;
        return this;
    }

    public String getPangleKeywords() {
        return mPangleKeywords;
    }

    public MobrainGlobalConfig setPangleKeywords(String keywords) {
        mPangleKeywords = keywords;
        return this;
    }

    public String getPangleData() {
        return mPangleData;
    }

    public MobrainGlobalConfig setPangleData(String data) {
        mPangleData = data;
        return this;
    }

    public int getPangleTitleBarTheme() {
        return mPangleTitleBarTheme;
    }

    public MobrainGlobalConfig setPangleTitleBarTheme(int theme) {
        mPangleTitleBarTheme = theme;
        return this;
    }

    public boolean allowPangleShowNotify() {
        return mAllowPangleShowNotify;
    }

    public MobrainGlobalConfig setAllowPangleShowNotify(boolean allow) {
        mAllowPangleShowNotify = allow;
        return this;
    }

    public boolean allowPangleShowPageWhenScreenLock() {
        return mAllowPangleShowPageWhenScreenLock;
    }

    public MobrainGlobalConfig setAllowPangleShowPageWhenScreenLock(boolean allow) {
        mAllowPangleShowPageWhenScreenLock = allow;
        return this;
    }

    public TTCustomController getCustomController() {
        return mCustomController;
    }

    public MobrainGlobalConfig setCustomController(TTCustomController controller) {
        mCustomController = controller;
        return this;
    }
}
