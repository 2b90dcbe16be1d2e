/*
 * Turns the fenviTro_config JSON into the per-SDK keys read by FenviTro.init and the debug page.
 * The expected shape is
 * {"data":{"Umeng":{"AppKey"},"AppsFlyer":{"DevKey"},"RangersAppLog":{"AppId","AppName"},"TorneRel":{"AppId"}}}.
 * Each field starts as "" and is overwritten only when its section is present.
 */
package com.fenvitro.unified.sdk.config;

import org.json.JSONObject;

public class AppConfig {

    // 初始化项
    //Umeng
    public String umengAppKey = "";
    //AppsFlyer
    public String appsFlyerDevKey = "";
    //RangersAppLog
    public String rangersAppId = "";
    public String rangersAppName = "";
    //TorneRel
    public String torneRelAppId = "";

    /**
     * Never throws and never returns null. A parse failure, including a null input string, is
     * printed, and the result is returned with whatever fields were filled before the failure.
     */
    public static AppConfig parse(String appConfig) {
        AppConfig result = new AppConfig();
        try {
            JSONObject root = new JSONObject(appConfig);
            JSONObject data = root.optJSONObject("data");
            if (data == null) {
                return result;
            }

            JSONObject umeng = data.optJSONObject("Umeng");
            if (umeng != null) {
                // optString gives "" for a missing key and the text form of a non-string value;
                // for example, a numeric 123 becomes "123".
                result.umengAppKey = umeng.optString("AppKey");
            }

            JSONObject appsFlyer = data.optJSONObject("AppsFlyer");
            if (appsFlyer != null) {
                result.appsFlyerDevKey = appsFlyer.optString("DevKey");
            }

            JSONObject rangersAppLog = data.optJSONObject("RangersAppLog");
            if (rangersAppLog != null) {
                result.rangersAppId = rangersAppLog.optString("AppId");
                result.rangersAppName = rangersAppLog.optString("AppName");
            }

            JSONObject torneRel = data.optJSONObject("TorneRel");
            if (torneRel != null) {
                result.torneRelAppId = torneRel.optString("AppId");
            }

        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return result;
    }


}
