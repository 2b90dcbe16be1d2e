/*
 * Shows a diagnostic list of the SDK version, init settings, per-SDK keys, presence probes and the
 * APK signing SHA1. onCreate sets up the RecyclerView and an adapter with no items, then starts
 * InfoLoader on a new thread. InfoLoader calls collectInfo off the UI thread and posts the list
 * back, and only then attaches the adapter. start is the entry point that FenviTro.showDebugPage
 * uses.
 */
package com.fenvitro.unified.sdk.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.tornerel.ads.core.api.TorneRelAds;
import com.fenvitro.unified.sdk.R;
import com.fenvitro.unified.sdk.api.FenviTro;
import com.fenvitro.unified.sdk.config.AppConfig;
import com.fenvitro.unified.sdk.data.model.BaseModel;
import com.fenvitro.unified.sdk.data.model.EventKey;
import com.fenvitro.unified.sdk.data.model.EventRule;
import com.fenvitro.unified.sdk.signature.AppSigning;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

public class DebugActivity extends Activity {

    /**
     * Both fields are assigned in onCreate before the loader thread starts, and both are read by
     * InfoLoader's UI-thread callback.
     */
    public RecyclerView recyclerView;
    public InfoAdapter  adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fenvitro_activity_debug);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Not attached here because items is still null and getItemCount reads it. InfoLoader
        // attaches the adapter once the list exists.
        adapter = new InfoAdapter(this);

        // 在子线程获取信息，提升UI操作
        Thread loader = new Thread(new InfoLoader(this));
        loader.start();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, DebugActivity.class);
        // Starting an activity from a non-Activity context requires a new task, and start may
        // receive any Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * Runs on InfoLoader's thread. It re-reads fenviTro_config instead of using
     * FenviTro.appConfig. Each EventKey header is followed by its EventRule rows, and InfoAdapter
     * handles only those two types.
     */
    public static List<BaseModel> collectInfo(DebugActivity activity) {
        List<BaseModel> items = new ArrayList<>();
        Context applicationContext = activity.getApplicationContext();
        Resources resources = applicationContext.getResources();
        // The same resource lookup as in FenviTro.init. If the resource is missing, getString
        // throws on InfoLoader's thread.
        AppConfig appConfig = AppConfig.parse(resources.getString(resources.getIdentifier("fenviTro_config",
            "string", applicationContext.getPackageName())));

        items.add(new EventKey("FenviTro"));
        String sdkVersion = "Sdk Version";
        String value = FenviTro.getSdkVersion();
        items.add(new EventRule(sdkVersion, value));
        String name = "Debug Mode";
        // Throws NullPointerException if FenviTro.init has not run, since initConfig is still
        // null.
        value = String.valueOf(FenviTro.getInitConfig().isDebugMode());
        items.add(new EventRule(name, value));
        name = "Channel";
        value = String.valueOf(FenviTro.getInitConfig().getChannel());
        items.add(new EventRule(name, value));

        items.add(new EventKey("Umeng"));
        name = "Sdk Version";
        try {
            UMConfigure.isDebugLog();
            value = "9.3.0";
        } catch (Exception | Error e) {
            e.printStackTrace();
            value = "Get version failed, do you add Sdk?";
        }
        items.add(new EventRule(name, value));
        name = "AppKey";
        value = appConfig.umengAppKey;
        items.add(new EventRule(name, value));

        items.add(new EventKey("AppsFlyer"));
        name = "Sdk Version";
        try {
            value = AppsFlyerLib.getInstance().getSdkVersion();
        } catch (Exception | Error e) {
            e.printStackTrace();
            value = "Get version failed, do you add Sdk?";
        }
        items.add(new EventRule(name, value));
        name = "DevKey";
        value = appConfig.appsFlyerDevKey;
        items.add(new EventRule(name, value));

        // No new EventKey comes before this row, so the manifest CHANNEL value is listed under the
        // AppsFlyer header. Missing meta-data or a failed lookup shows as an empty value.
        name = "AndroidManifest CHANNEL";
        try {
            PackageManager packageManager = activity.getPackageManager();
            ApplicationInfo ai =
                packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            value = bundle != null ? bundle.getString("CHANNEL") : "";
        } catch (Exception | Error e) {
            e.printStackTrace();
            value = "";
        }
        items.add(new EventRule(name, value));

        items.add(new EventKey("RangersAppLog"));
        name = "Sdk Version";
        try {
            // Only whether this call throws is used, as in FenviTro.init.
            com.bytedance.applog.a_2.e();
            value = "Sdk added, but can't get version";
        } catch (Exception | Error e) {
            e.printStackTrace();
            value = "Get version failed, do you add Sdk?";
        }
        items.add(new EventRule(name, value));
        name = "AppId";
        value = appConfig.rangersAppId;
        items.add(new EventRule(name, value));
        name = "AppName";
        value = appConfig.rangersAppName;
        items.add(new EventRule(name, value));

        items.add(new EventKey("TorneRel"));
        name = "Sdk Version";
        try {
            TorneRelAds.getDefault().isInited();
            value = "2.0.0";
        } catch (Exception | Error e) {
            e.printStackTrace();
            value = "Get version failed, do you add Sdk?";
        }
        items.add(new EventRule(name, value));
        name = "AppId";
        value = appConfig.torneRelAppId;
        items.add(new EventRule(name, value));
        // ActionClickListener matches on the name "Mediation" to open the TorneRel debug page. The
        // non-empty extra makes the button visible.
        name = "Mediation";
        value = "Click to check mediation";
        String extra = "Check";
        items.add(new EventRule(name, value, extra));

        name = "Apk KeyStore SHA1";
        // The Copy button copies exactly this returned text through ActionClickListener.
        value = AppSigning.getAppSignature(activity);
        extra = "Copy";
        items.add(new EventRule(name, value, extra));

        // 20 entries in all: 5 headers (FenviTro, Umeng, AppsFlyer, RangersAppLog, TorneRel), each
        // followed by its rows. The Mediation and SHA1 rows fall under TorneRel.
        return items;
    }


}
