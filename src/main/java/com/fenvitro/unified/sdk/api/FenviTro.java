/*
 * Starts the bundled analytics, attribution and ad SDKs from one static entry point, and exposes a
 * policy flag and a debug page. init stores the InitConfig, reads the app id, JSON config and
 * dependency version from string resources, and parses the JSON into the shared static appConfig.
 * It then records the first-launch time and starts Umeng, AppsFlyer, Rangers AppLog and TorneRel,
 * each only when its key is non-empty, then Embed without any check. Each third-party step catches
 * Exception and Error, so a missing SDK is printed and the next step still runs. init ends with
 * two retention checks and a privacy-policy update check, whose callback writes the flag that
 * isUserAgreePolicy reads.
 */
package com.fenvitro.unified.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.l;
import com.draralia.privacy.policy.PrivacyController;
import com.tornerel.ads.core.api.TorneRelAds;
import com.fenvitro.unified.sdk.analytics.AppsFlyerListener;
import com.fenvitro.unified.sdk.analytics.RangersLogger;
import com.fenvitro.unified.sdk.analytics.FenviTroHelper;
import com.fenvitro.unified.sdk.config.AppConfig;
import com.fenvitro.unified.sdk.config.RetentionConfig;
import com.fenvitro.unified.sdk.debug.DebugActivity;
import com.umeng.commonsdk.UMConfigure;

import we.studio.embed.EmbedSDK;

public class FenviTro {

    /**
     * Set by init and read through getInitConfig and by the debug page. It is null before init,
     * and since it is static a second init call replaces it for the whole process.
     */
    public static InitConfig initConfig;
    /**
     * Result of parsing fenviTro_config. Its fields default to empty strings, so a section missing
     * from the JSON makes the matching SDK block below log an error and be skipped.
     */
    public static AppConfig appConfig;

    // 初始化
    public static void init(Context context, InitConfig initConfig) {
        // Stored first, so getInitConfig returns this config even if a later resource lookup
        // throws out of init.
        FenviTro.initConfig = initConfig;

        FenviTroHelper.logDebug("FenviTro", "Init Sdk Version: " + getSdkVersion());


        // Written as true only while nothing is stored. Only the privacy-policy callback at the end
        // of init rewrites it, to the inverse of hasUpdate.
        if (!context.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE).contains("key_user_agree_policy")) {
            context.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE).edit().putBoolean("key_user_agree_policy", true).apply();
        }
        Resources resources = context.getResources();
        // getIdentifier returns 0 when a string resource is absent, and getString then throws. All
        // three fenviTro_ resources must therefore exist in the host app.
        String appId = resources.getString(resources.getIdentifier("fenviTro_appId", "string", context.getPackageName()));
        String config = resources.getString(resources.getIdentifier("fenviTro_config", "string", context.getPackageName()));
        String dependencyVersion = resources.getString(resources.getIdentifier("fenviTro_dependency_version", "string", context.getPackageName()));


        FenviTroHelper.logDebug("FenviTro", "===== FenviTro AppId: " + appId);
        FenviTroHelper.logDebug("FenviTro", "===== FenviTro Dependency Version: " + dependencyVersion);


        // parse never throws. Malformed JSON or a missing data object gives an AppConfig whose
        // fields are all empty, so every keyed SDK below is skipped.
        appConfig = AppConfig.parse(config);

        // The SDKs and preferences below receive the application-wide context rather than the
        // caller's context, which may be an Activity. AppsFlyer is the exception and is given the
        // caller's context.
        Context applicationContext = context.getApplicationContext();
        SharedPreferences spFile = applicationContext.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE);
        long firstLaunchTime = spFile.getLong("key_first_launch_time", 0);
        // 0 is the getLong default for an absent key, so the timestamp is written only on the
        // first init. Later launches keep that first value.
        if (firstLaunchTime == 0) {
            spFile.edit().putLong("key_first_launch_time", System.currentTimeMillis()).apply();
        }

        // Umeng
        if (TextUtils.isEmpty(appConfig.umengAppKey)) {
            FenviTroHelper.logError("FenviTro", "UmengAppKey is empty");
        } else {
            String umengAppKey = appConfig.umengAppKey;
            String channel = initConfig.getChannel();
            boolean debugMode = initConfig.isDebugMode();
            try {
                String umengVersion;
                try {
                    // This call only checks that the Umeng classes load. If they are absent, the
                    // resulting Error is caught and the label reports the failure; on success the
                    // version text is a fixed string.
                    UMConfigure.isDebugLog();
                    umengVersion = "9.3.0";
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    umengVersion = "Get version failed, do you add Sdk?";
                }
                FenviTroHelper.logDebug("UmengHelper", "initUmeng [" + umengVersion + "], appKey: " + umengAppKey + ", channel: " + channel);
                UMConfigure.setLogEnabled(debugMode);
                FenviTroHelper.logDebug("UmengHelper", "preInit Umeng");
                // preInit runs inside the outer try, so if preInit throws, init below is skipped
                // and the failure is printed.
                UMConfigure.preInit(applicationContext, umengAppKey, channel);
                // This inner catch covers init alone, so a failure there is printed without
                // affecting the SDKs that follow.
                try {
                    FenviTroHelper.logDebug("UmengHelper", "initUmengImpl");
                    UMConfigure.init(applicationContext, umengAppKey, channel, 1, null);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(appConfig.appsFlyerDevKey)) {
            FenviTroHelper.logError("FenviTro", "AppsFlyerDevKey is empty");
        } else {
            String devKey = appConfig.appsFlyerDevKey;
            boolean debugMode = initConfig.isDebugMode();
            String appsFlyerVersion;
            try {
                // Unlike the other probes, AppsFlyer reports its actual version string. Any
                // failure to load it becomes the failure label.
                appsFlyerVersion = AppsFlyerLib.getInstance().getSdkVersion();
            } catch (Exception | Error e) {
                e.printStackTrace();
                appsFlyerVersion = "Get version failed, do you add Sdk?";
            }
            FenviTroHelper.logDebug("AppsFlyerHelper", "initAppsFlyer [" + appsFlyerVersion + "], devKey: " + devKey);
            try {
                // Passed to AppsFlyer's init as the conversion listener.
                AppsFlyerListener listener = new AppsFlyerListener();
                AppsFlyerLib.getInstance().setDebugLog(debugMode);
                AppsFlyerLib.getInstance().setCollectIMEI(true);
                AppsFlyerLib.getInstance().setCollectAndroidID(true);
                AppsFlyerLib.getInstance().setCollectOaid(true);
                // The collection and debug settings are applied before init, init comes before
                // start, and start comes before the APP_START event is logged.
                AppsFlyerLib.getInstance().init(devKey, listener, context);
                AppsFlyerLib.getInstance().start(context);
                AppsFlyerLib.getInstance().logEvent(context, "APP_START", null);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(appConfig.rangersAppId)) {
            FenviTroHelper.logError("FenviTro", "RangersAppLogId is empty");
        } else {
            String rangersAppId = appConfig.rangersAppId;
            String rangersAppName = appConfig.rangersAppName;
            String channel = initConfig.getChannel();
            boolean debugMode = initConfig.isDebugMode();
            String rangersVersion;
            try {
                // Only whether this call throws matters. The label can report presence but never a
                // version number.
                com.bytedance.applog.a_2.e();
                rangersVersion = "Sdk added, but can't get version";
            } catch (Exception | Error e) {
                e.printStackTrace();
                rangersVersion = "Get version failed, do you add Sdk?";
            }
            FenviTroHelper.logDebug("RangersAppLogHelper", "initRangersAppLog [" + rangersVersion + "], appId: " + rangersAppId + ", appName: " + rangersAppName);
            try {
                // Built from the Rangers app id and the channel. A RangersLogger is attached only
                // when debugMode is true, and then the object is passed on together with the
                // application context.
                l appLogConfig = new l(rangersAppId, channel);
                appLogConfig.a(rangersAppName);
                appLogConfig.a(0);
                if (debugMode) {
                    appLogConfig.a(new RangersLogger());
                }
                appLogConfig.b(true);
                appLogConfig.a(true);
                com.bytedance.applog.a_2.a(applicationContext, appLogConfig);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(appConfig.torneRelAppId)) {
            FenviTroHelper.logError("FenviTro", "TorneRelAppId is empty");
        } else {
            String torneRelAppId = appConfig.torneRelAppId;
            boolean debugMode = initConfig.isDebugMode();
            try {
                String torneRelVersion;
                try {
                    // As with the Umeng probe, this call only shows that TorneRel is present, and
                    // the version text is fixed.
                    TorneRelAds.getDefault().isInited();
                    torneRelVersion = "2.0.0";
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    torneRelVersion = "Get version failed, do you add Sdk?";
                }
                FenviTroHelper.logDebug("TorneRelHelper", "initTorneRel [" + torneRelVersion + "], appId: " + torneRelAppId);
                TorneRelAds.getDefault().setLogEnable(debugMode);
                TorneRelAds.getDefault().init(applicationContext, torneRelAppId);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        //Embed
        FenviTroHelper.logDebug("EmbedHelper", "initEmbed");
        try {
            // Embed needs no key from appConfig, so it is always attempted. A missing SDK shows up
            // as a caught Error.
            EmbedSDK.getInstance().init(applicationContext);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        // RetentionConfig.eventName turns these into day1_retention_6h for ("hour", 6, 48) and
        // day1_retention_1d for ("nature_day", 1, 1).
        FenviTroHelper.checkDay1Retention(applicationContext, new RetentionConfig("hour", 6, 48));
        FenviTroHelper.checkDay1Retention(applicationContext, new RetentionConfig("nature_day", 1, 1));
        //隐私政策
        new PrivacyController.Builder(applicationContext).build().checkForUpdate(new PrivacyController.ResultListener() {
            // When hasUpdate is true the flag is written as false, so isUserAgreePolicy reports
            // false until a later check reports no update and sets it back to true.
            final Context context = applicationContext;

            @Override
            public void onResult(boolean hasUpdate) {
                FenviTroHelper.logDebug("FenviTro", "PrivacyPolicyHelper.checkPrivacyPolicy hasUpdate: " + hasUpdate);
                context.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE).edit().putBoolean("key_user_agree_policy", !hasUpdate).apply();
            }
        });

    }

    // 用户是否同意隐私政策
    public static boolean isUserAgreePolicy(Context context) {
        // The default false applies only when the key is absent. init writes true on first run, so
        // after init a false value means the last policy check reported an update.
        boolean userAgreePolicy = context.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE).getBoolean("key_user_agree_policy", false);
        FenviTroHelper.logDebug("FenviTro", "SharedPrefHelper.isUserAgreePolicy: " + userAgreePolicy);
        return userAgreePolicy;
    }

    /**
     * Returns null until init has run. DebugActivity.collectInfo calls methods on the result
     * without a null check.
     */
    public static InitConfig getInitConfig() {
        return initConfig;
    }

    // 获取Sdk版本号
    public static String getSdkVersion() {
        // A fixed string, logged at the start of init and shown on the debug page.
        return "1.0.beta8";
    }

    //跳转Debug界面
    public static void showDebugPage(Context context) {
        // start adds FLAG_ACTIVITY_NEW_TASK, so any Context can be passed here, not only an
        // Activity.
        DebugActivity.start(context);
    }
}
