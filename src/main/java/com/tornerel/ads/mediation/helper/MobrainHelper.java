package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.BaiduExtraOptions;
import com.bytedance.msdk.api.BaiduRequestParameters;
import com.bytedance.msdk.api.GDTExtraOption;
import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.mediation.networkconfig.MobrainGlobalConfig;

import java.util.Map;

public class MobrainHelper {

    private final static String TAG = "MobrainHelper";

    private static boolean mHasInit;

    private final static String KEY_APP_ID = "app_id";
    private final static String KEY_CODE_ID = "code_id";
    private final static String KEY_FEEDLIST_MODE = "feedlist_mode";
    private final static String KEY_INTERSTITIAL_MODE = "interstitial_mode";
    private final static String KEY_REWARDEDVIDEO_MODE = "rewardedvideo_mode";
    private final static String KEY_SPLASH_MODE = "splash_mode";
    private final static String KEY_EXPRESS_INTERSTITIAL_SIZE = "express_interstitial_size";
    private final static String KEY_ORIENTATION = "orientation";

    public static String getAppId(Map<String, String> serverExtras) {
        String appId = serverExtras.get(KEY_APP_ID);
        LogUtil.d(TAG, "app_id: " + appId);
        return appId;
    }

    public static String getCodeId(Map<String, String> serverExtras) {
        String codeId = serverExtras.get(KEY_CODE_ID);
        LogUtil.d(TAG, "code_id: " + codeId);
        return codeId;
    }

    public static int getFeedListMode(Map<String, String> serverExtras) {
        String s = serverExtras.get(KEY_FEEDLIST_MODE);
        int mode = 1;
        if (s != null && !TextUtils.isEmpty(s.trim())) {
            mode = Integer.parseInt(s.trim());
        }
        LogUtil.d(TAG, "feedlist_mode: " + mode);
        return mode;
    }

    public static int getInterstitialMode(Map<String, String> serverExtras) {
        String s = serverExtras.get(KEY_INTERSTITIAL_MODE);
        int mode = 0;
        if (s != null && !TextUtils.isEmpty(s.trim())) {
            mode = Integer.parseInt(s.trim());
        }
        LogUtil.d(TAG, "interstitial_mode: " + mode);
        return mode;
    }

    public static int getExpressInterstitialSize(Map<String, String> serverExtras) {
        String s = serverExtras.get(KEY_EXPRESS_INTERSTITIAL_SIZE);
        int size = 0;
        if (s != null && !TextUtils.isEmpty(s.trim())) {
            size = Integer.parseInt(s.trim());
        }
        LogUtil.d(TAG, "express_interstitial_size: " + size);
        return size;
    }

    public static int getRewardedVideoMode(Map<String, String> serverExtras) {
        String s = serverExtras.get(KEY_REWARDEDVIDEO_MODE);
        int mode = 0;
        if (s != null && !TextUtils.isEmpty(s.trim())) {
            mode = Integer.parseInt(s.trim());
        }
        LogUtil.d(TAG, "rewardedvideo_mode: " + mode);
        return mode;
    }

    public static int getOrientation(Map<String, String> serverExtras) {
        String s = serverExtras.get(KEY_ORIENTATION);
        int orientation = 1;
        if (s != null && !TextUtils.isEmpty(s.trim())) {
            orientation = Integer.parseInt(s.trim());
        }
        LogUtil.d(TAG, "orientation: " + orientation);
        return orientation;
    }

    public static int getSplashMode(Map<String, String> serverExtras) {
        String s = serverExtras.get(KEY_SPLASH_MODE);
        int mode = 0;
        if (s != null && !TextUtils.isEmpty(s.trim())) {
            mode = Integer.parseInt(s.trim());
        }
        LogUtil.d(TAG, "splash_mode: " + mode);
        return mode;
    }

    private static boolean isDebugMode() {
        boolean isDebugMode = TorneRelAds.getDefault().isNetworkDebugMode(Network.MOBRAIN);
        LogUtil.d(TAG, "isDebugMode: " + isDebugMode);
        return isDebugMode;
    }

    public static String getSdkVersion() {
        return TTMediationAdSdk.getSdkVersion();
    }

    public static String getMediationVersion() {
        return "2.4.1.1.0";
    }

    public static synchronized void init(Context context, String appId) {
        LogUtil.d(TAG, "Mobrain SDK Version: " + getSdkVersion() + ", Mediation SDK Version: " + getMediationVersion() + ", TorneRel Version Must >= 1.16.6");
        if (mHasInit) {
            return;
        }
        mHasInit = true;
        int[] directDownloadNetworkType;
        // download confirm network: 2 = NONE, 3 = MOBILE, 4 = WIFI, otherwise ALL
        switch (TorneRelAds.getDefault().getDownloadConfirmNetwork()) {
            case 2:
                LogUtil.d(TAG, "directDownloadNetworkType: NONE");
                directDownloadNetworkType = new int[]{};
                break;
            case 3:
                LogUtil.d(TAG, "directDownloadNetworkType: MOBILE");
                directDownloadNetworkType = new int[]{5, 3, 2, 1};
                break;
            case 4:
                LogUtil.d(TAG, "directDownloadNetworkType: WIFI");
                directDownloadNetworkType = new int[]{4};
                break;
            default:
                LogUtil.d(TAG, "directDownloadNetworkType: ALL");
                directDownloadNetworkType = new int[]{4, 5, 3, 2, 1};
                break;
        }
        MobrainGlobalConfig globalNetworkConfig = NetworkConfigs.getGlobalNetworkConfig(MobrainGlobalConfig.class);
        LogUtil.d(TAG, globalNetworkConfig != null ? "Has MobrainGlobalConfig" : "Don't Has MobrainGlobalConfig");
        if (isDebugMode()) {
            Logger.openDebugMode();
        }
        initToutiao(context.getApplicationContext(), appId, globalNetworkConfig, directDownloadNetworkType);
        if (globalNetworkConfig != null) {
            LogUtil.d(TAG, "TTMediationAdSdk.initialize With MobrainGlobalConfig");
            TTAdConfig.Builder builder = new TTAdConfig.Builder()
                    .appId(appId)
                    .appName(getAppName(context.getApplicationContext()))
                    .openDebugLog(isDebugMode())
                    .usePangleTextureView(true)
                    .isPanglePaid(globalNetworkConfig.isPanglePaid())
                    .setKeywords(globalNetworkConfig.getPangleKeywords())
                    .data(globalNetworkConfig.getPangleData())
                    .setPangleTitleBarTheme(globalNetworkConfig.getPangleTitleBarTheme())
                    .allowPangleShowNotify(globalNetworkConfig.allowPangleShowNotify())
                    .allowPangleShowPageWhenScreenLock(globalNetworkConfig.allowPangleShowPageWhenScreenLock())
                    .setPangleDirectDownloadNetworkType(directDownloadNetworkType)
                    .needPangleClearTaskReset();
            TTMediationAdSdk.initialize(context.getApplicationContext(), builder.build());
        } else {
            LogUtil.d(TAG, "TTMediationAdSdk.initialize With Default Config");
            TTAdConfig config = new TTAdConfig.Builder()
                    .appId(appId)
                    .appName(getAppName(context.getApplicationContext()))
                    .openDebugLog(isDebugMode())
                    .usePangleTextureView(true)
                    .allowPangleShowNotify(true)
                    .allowPangleShowPageWhenScreenLock(true)
                    .setPangleDirectDownloadNetworkType(directDownloadNetworkType)
                    .needPangleClearTaskReset()
                    .build();
            TTMediationAdSdk.initialize(context.getApplicationContext(), config);
        }
    }

    private static void initToutiao(Context context, String appId, MobrainGlobalConfig globalNetworkConfig, int[] directDownloadNetworkType) {
        if (globalNetworkConfig != null) {
            LogUtil.d(TAG, "TTAdSdk.init With MobrainGlobalConfig");
            com.bytedance.sdk.openadsdk.TTAdConfig.Builder builder =
                    new com.bytedance.sdk.openadsdk.TTAdConfig.Builder()
                            .appId(appId)
                            .appName(getAppName(context.getApplicationContext()))
                            .useTextureView(true)
                            .paid(globalNetworkConfig.isPanglePaid())
                            .keywords(globalNetworkConfig.getPangleKeywords())
                            .data(globalNetworkConfig.getPangleData())
                            .titleBarTheme(globalNetworkConfig.getPangleTitleBarTheme())
                            .allowShowNotify(globalNetworkConfig.allowPangleShowNotify())
                            .debug(isDebugMode())
                            .allowShowPageWhenScreenLock(globalNetworkConfig.allowPangleShowPageWhenScreenLock())
                            .directDownloadNetworkType(directDownloadNetworkType)
                            .supportMultiProcess(false)
                            .asyncInit(true);
            if (globalNetworkConfig.getCustomController() != null) {
                builder.customController(globalNetworkConfig.getCustomController());
            }
            TTAdSdk.init(context.getApplicationContext(), builder.build());
        } else {
            LogUtil.d(TAG, "TTAdSdk.init With Default Config");
            com.bytedance.sdk.openadsdk.TTAdConfig config =
                    new com.bytedance.sdk.openadsdk.TTAdConfig.Builder()
                            .appId(appId)
                            .appName(getAppName(context.getApplicationContext()))
                            .useTextureView(true)
                            .allowShowNotify(true)
                            .allowShowPageWhenScreenLock(true)
                            .debug(isDebugMode())
                            .directDownloadNetworkType(directDownloadNetworkType)
                            .supportMultiProcess(false)
                            .asyncInit(true)
                            .build();
            TTAdSdk.init(context.getApplicationContext(), config);
        }
    }

    public static void registerConfigCallback(final TTSettingConfigCallback callback) {
        if (TTMediationAdSdk.configLoadSuccess()) {
            callback.configLoad();
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    TTMediationAdSdk.registerConfigCallback(callback);
                }
            }, 2000);
        }
    }

    public static void unregisterConfigCallback(TTSettingConfigCallback callback) {
        // do nothing
    }

    private static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            appName = String.valueOf(packageManager.getApplicationLabel(applicationInfo));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return appName;
    }

    public static int getBaiduDownAPPConfirmPolicy() {
        int confirmPolicy;
        switch (TorneRelAds.getDefault().getDownloadConfirmNetwork()) {
            case 2:
            case 4:
                LogUtil.d(TAG, "DownAPPConfirmPolicy: Default");
                confirmPolicy = 2;
                break;
            case 3:
            default:
                LogUtil.d(TAG, "DownAPPConfirmPolicy: NOConfirm");
                confirmPolicy = 3;
                break;
        }
        return confirmPolicy;
    }

    public static int getGDTDownAPPConfirmPolicy() {
        int confirmPolicy;
        switch (TorneRelAds.getDefault().getDownloadConfirmNetwork()) {
            case 2:
            case 4:
                LogUtil.d(TAG, "GDT DownAPPConfirmPolicy: Default");
                confirmPolicy = 0;
                break;
            case 3:
            default:
                LogUtil.d(TAG, "GDT DownAPPConfirmPolicy: NOConfirm");
                confirmPolicy = 1;
                break;
        }
        return confirmPolicy;
    }

    public static int getBaiduDownloadAppConfirmPolicy() {
        int downloadAppConfirmPolicy;
        switch (TorneRelAds.getDefault().getDownloadConfirmNetwork()) {
            case 2:
                downloadAppConfirmPolicy = 2;
                break;
            case 4:
                downloadAppConfirmPolicy = 1;
                break;
            default:
                downloadAppConfirmPolicy = 3;
        }
        return downloadAppConfirmPolicy;
    }

    public static TTVideoOption getVideoOption(boolean isMuted) {
        GDTExtraOption gdtExtraOption = new GDTExtraOption.Builder()
                .setFeedExpressType(2)
                .setGDTAutoPlayMuted(isMuted)
                .setAutoPlayPolicy(1)
                .setDownAPPConfirmPolicy(getGDTDownAPPConfirmPolicy())
                .build();
        BaiduRequestParameters baiduRequestParameters = new BaiduRequestParameters.Builder()
                .downloadAppConfirmPolicy(getBaiduDownloadAppConfirmPolicy())
                .build();
        BaiduExtraOptions baiduExtraOptions = new BaiduExtraOptions.Builder()
                .setGDTExtraOption(getBaiduDownAPPConfirmPolicy())
                .setCacheVideoOnlyWifi(true)
                .setBaiduRequestParameters(baiduRequestParameters)
                .build();
        return new TTVideoOption.Builder()
                .setMuted(isMuted)
                .setGDTExtraOption(gdtExtraOption)
                .setBaiduExtraOption(baiduExtraOptions)
                .build();
    }

    public static AdError getAdError(com.bytedance.msdk.api.AdError error) {
        AdError adError;
        int code = error.code;

        if (code == 20003
                || (40000 <= code && code <= 40029)
                || code == -8
                || code == -9) {
            adError = AdError.INVALID_REQUEST(); // 配置信息错误或者缺失
        } else if (code == 20002
                || code == -2) {
            adError = AdError.NETWORK_ERROR();
        } else if (code == 20001) {
            adError = AdError.NO_FILL();
        } else if (code == 10003
                || code == 4011
                || code == 107) {
            adError = AdError.TIMEOUT(); // load timeout
        } else {
            adError = AdError.INTERNAL_ERROR();
        }

        if (error.message.equals(error.thirdSdkErrorMessage)) {
            adError.appendError(code, error.message);
        } else {
            adError.appendError(code, error.message + "[code: " + error.thirdSdkErrorCode + ", message: " + error.thirdSdkErrorMessage + "]");
        }

        return adError;
    }

    public static String getAdErrorDesc(com.bytedance.msdk.api.AdError error) {
        StringBuilder desc = new StringBuilder();
        desc.append("code: ")
                .append(error.code)
                .append(", message: ")
                .append(error.message);
        if (!TextUtils.isEmpty(error.thirdSdkErrorMessage) && !error.message.equals(error.thirdSdkErrorMessage)) {
            desc.append("[thirdSdkErrorCode: ")
                    .append(error.thirdSdkErrorCode)
                    .append(", thirdSdkErrorMessage: ")
                    .append(error.thirdSdkErrorMessage)
                    .append("]");

        }
        return desc.toString();
    }

    public static String getInteractionTypeDesc(int interactionType) {
        switch (interactionType) {
            case 2:
                return "Browser";
            case 4:
                return "Download";
            case 3:
                return "Loading Page";
            case 5:
                return "Dial";
            default:
                return "Unknown";
        }
    }
}
