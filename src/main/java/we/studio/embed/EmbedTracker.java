/*
 * Reports app, account, ad, purchase and subscription events through EventSender, and copies user
 * identifiers and properties into Firebase Analytics, AppsFlyer and GoEvent by reflection, so
 * those libraries need only be present at run time. Static AdConfig flags gate the methods:
 * sdkReady for Firebase writes, adTrackingEnabled for GoEvent, debugEnabled for AppsFlyer, and a
 * true initialized flag makes each send method return without sending. Reflection failures are
 * caught and logged at verbose level, though setFireBaseUserId catches only the checked reflection
 * exceptions. A lazily created static instance backs init, and two static timer methods turn a
 * marker and prefixed entries stored through PrefsUtil into duration events.
 */
package we.studio.embed;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class EmbedTracker {

    /**
     * Shared instance, created on first need under the class lock and never reset; the public
     * constructor still lets callers make separate objects, which init bypasses in favor of this
     * one.
     */
    private static EmbedTracker instance;

    public EmbedTracker() {}

    /**
     * Takes the class lock and creates the instance when absent; createInstance takes the same
     * lock again, which Java's reentrant monitors allow. Once set the field is never cleared, so
     * returning it after the lock is released yields the same object on every call.
     */
    static EmbedTracker getInstance() {
        synchronized (EmbedTracker.class) {
            if (instance == null) {
                createInstance();
            }
        }
        return instance;
    }

    /**
     * Rechecks null under the lock so concurrent first callers end up creating a single instance.
     */
    private static void createInstance() {
        synchronized (EmbedTracker.class) {
            if (instance == null) {
                instance = new EmbedTracker();
            }
        }
    }

    /**
     * The unlocked null check is only a shortcut, since createInstance repeats it under the lock.
     * The AppsFlyer lookup then runs on the shared instance, not on the object init was called on.
     */
    void init(Context context) {
        if(instance == null) {
            createInstance();
        }
        instance.setFireBaseUserAppId(context);
    }

    /**
     * Does nothing until AdConfig.sdkReady is true. FirebaseAnalytics.getInstance(Context) is
     * static, so it is invoked with a null receiver, and setUserProperty is then called on the
     * returned object with the given key and value.
     */
    void setFireBaseProperty(Context context, String property, String value) {
        if(!AdConfig.sdkReady) {
            return;
        }
        EmbedLog.logDebug("EmbedImpl setFireBaseProperty Analytics: key= " + property + ", value= " + value);

        String error = null;
        try {
            Class<?> firebaseAnalyticsClass = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            Method getInstanceMethod = firebaseAnalyticsClass.getMethod("getInstance", Context.class);
            Object obj = getInstanceMethod.invoke(null, context);

            Method setUserPropertyMethod = firebaseAnalyticsClass.getMethod("setUserProperty", String.class, String.class);
            setUserPropertyMethod.invoke(obj, property, value);
        } catch (Exception e) {
            error = String.valueOf(e);
        } catch (Error e) {
            error = String.valueOf(e);
        }
        // error is set only in a catch branch, and a throwable's string form holds at least its
        // class name, so a non-empty string means the call failed.
        if(!TextUtils.isEmpty(error)) {
            EmbedLog.logVerbose("EmbedImpl setFireBaseProperty error : " + error);
        }

    }

    /**
     * Gated by AdConfig.sdkReady like setFireBaseProperty, but only the four checked reflection
     * exceptions are caught here, so an Error such as a failed class initialization reaches the
     * caller. Exceptions thrown inside setUserId itself arrive wrapped in
     * InvocationTargetException and are logged.
     */
    void setFireBaseUserId(Context context, String userId) {
        if(!AdConfig.sdkReady) {
            return;
        }
        EmbedLog.logDebug("EmbedImpl setFireBaseUserId Analytics: userId= " + userId);
        // A null or empty id is not forwarded to Firebase; only a warning is logged.
        if(!TextUtils.isEmpty(userId)) {
            String error = null;
            try {
                Class<?> firebaseAnalyticsClass = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
                Method getInstanceMethod = firebaseAnalyticsClass.getMethod("getInstance", Context.class);
                Object obj = getInstanceMethod.invoke(null, context);

                Method setUserIdMethod = firebaseAnalyticsClass.getMethod("setUserId", String.class);
                setUserIdMethod.invoke(obj, userId);
            } catch (ClassNotFoundException e) {
                error = String.valueOf(e);
            } catch (NoSuchMethodException e) {
                error = String.valueOf(e);
            } catch (IllegalAccessException e) {
                error = String.valueOf(e);
            } catch (InvocationTargetException e) {
                error = String.valueOf(e);
            }
            if(!TextUtils.isEmpty(error)) {
                EmbedLog.logVerbose("EmbedImpl setFireBaseUserId error : " + error);
            }
        }else{
            EmbedLog.logWarn("EmbedImpl setFireBaseUserId failed: userId is null!");
        }
    }

    /**
     * Runs only when AdConfig.adTrackingEnabled is true. GoEventLib.getInstance takes no
     * arguments, so neither reflective call needs a Context, and the id is passed on even when
     * null or empty.
     */
    void setGoEventCustomerUserId(String userId) {
        if(!AdConfig.adTrackingEnabled) {
            return;
        }

        EmbedLog.logDebug("EmbedImpl setGoEventCustomerUserId Analytics: userId= " + userId);
        String error = null;
        try {
            Class<?> goEventLibClass = Class.forName("com.rendadex.goevent.GoEventLib");
            Method getInstanceMethod = goEventLibClass.getMethod("getInstance");
            Object obj = getInstanceMethod.invoke(null);

            Method setCustomerUserIdMethod = goEventLibClass.getMethod("setCustomerUserId", String.class);
            setCustomerUserIdMethod.invoke(obj, userId);
        } catch (Exception e) {
            error = String.valueOf(e);
        } catch (Error e) {
            error = String.valueOf(e);
        }
        if(!TextUtils.isEmpty(error)) {
            EmbedLog.logVerbose("EmbedImpl setGoEventCustomerUserId error : " + error);
        }
    }

    /**
     * Runs only when AdConfig.debugEnabled is true, independent of sdkReady; like the GoEvent
     * setter it forwards the id without an emptiness check.
     */
    void setAppsFlyerCustomerUserId(String userId) {
        if(!AdConfig.debugEnabled) {
            return;
        }
        EmbedLog.logDebug("EmbedImpl setAppsFlyerCustomerUserId Analytics: userId= " + userId);
        String error = null;
        try {
            Class<?> appsFlyerLibClass = Class.forName("com.appsflyer.AppsFlyerLib");
            Method getInstanceMethod = appsFlyerLibClass.getMethod("getInstance");
            Object obj = getInstanceMethod.invoke(null);

            Method setCustomerUserIdMethod = appsFlyerLibClass.getMethod("setCustomerUserId", String.class);
            setCustomerUserIdMethod.invoke(obj, userId);
        } catch (Exception e) {
            error = String.valueOf(e);
        } catch (Error e) {
            error = String.valueOf(e);
        }
        if(!TextUtils.isEmpty(error)) {
            EmbedLog.logVerbose("EmbedImpl setAppsFlyerCustomerUserId error : " + error);
        }
    }

    /**
     * Not gated itself, so the address is read and logged even before the SDK is ready; the write
     * to the "ip" user property is then dropped by the sdkReady check inside setFireBaseProperty.
     */
    void setFireBaseIp(Context context) {
        String ip = IpAddressUtil.getIpAddress();
        if (!TextUtils.isEmpty(ip)) {
            EmbedLog.logDebug("EmbedImpl setFireBaseIp: " + ip);
            setFireBaseProperty(context, "ip", ip);
        } else {
            EmbedLog.logWarn("EmbedImpl setFireBaseIp failed: ip is null!");
        }
    }

    /**
     * Reached only from init and only when AdConfig.debugEnabled is true. The AppsFlyer UID is
     * read with the given Context and copied into the Firebase user property "user_app_id", which
     * setFireBaseProperty still holds back until sdkReady is true. A non-String return makes the
     * cast throw ClassCastException, which the Exception branch logs.
     */
    private void setFireBaseUserAppId(Context context) {
        if(!AdConfig.debugEnabled) {
            return;
        }
        EmbedLog.logDebug("EmbedImpl setFireBaseUserAppId Analytics");
        String error = null;
        try {
            Class<?> appsFlyerLibClass = Class.forName("com.appsflyer.AppsFlyerLib");
            Method getInstanceMethod = appsFlyerLibClass.getMethod("getInstance");
            Object obj = getInstanceMethod.invoke(null);

            Method getAppsFlyerUIDMethod = appsFlyerLibClass.getMethod("getAppsFlyerUID", Context.class);
            String userAppId = (String) getAppsFlyerUIDMethod.invoke(obj, context);
            // An empty or null UID is skipped silently, without a warning.
            if(!TextUtils.isEmpty(userAppId)) {
                EmbedLog.logDebug("EmbedImpl setFireBaseUserAppId: " + userAppId);
                setFireBaseProperty(context, "user_app_id", userAppId);
            }
        } catch (Exception e) {
            error = String.valueOf(e);
        } catch (Error e) {
            error = String.valueOf(e);
        }
        if(!TextUtils.isEmpty(error)) {
            EmbedLog.logVerbose("EmbedImpl setFireBaseUserAppId error : " + error);
        }
    }

    /**
     * Each send method starts with this guard: while AdConfig.initialized is true the event is
     * dropped and only a debug line is logged. This event carries no parameters, so EventSender
     * receives null rather than an empty map.
     */
    public void sendAppStart(Context context) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        EventSender.send(context, "w_app_start", null);
    }

    /**
     * The "first_install" flag is stored only after the event is handed to EventSender, and is not
     * written when the guard drops the event.
     */
    public void sendFirstInstall(Context context) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        EventSender.send(context, "w_first_install", null);
        PrefsUtil.putValue("first_install", true);
    }

    /**
     * The map is sent even when empty; an empty or null time only removes the "time" key.
     */
    public void sendEngagement(Context context, String time) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(time))
            params.put("time", time);
        EventSender.send(context, "w_engagement", params);
    }

    /**
     * description and result go into the map as given, null included, since HashMap accepts null
     * values. The "is_root" flag is stored only when des equals "1" exactly, and "1".equals(des)
     * stays null-safe.
     */
    public void sendJudge(Context context, String des, String result) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("description", des);
        params.put("result", result);
        EventSender.send(context, "w_judge", params);
        if("1".equals(des))
            PrefsUtil.putValue("is_root", true);
    }

    /**
     * An empty value still sends the event, with an empty map.
     */
    public void sendOffsetAcquire(Context context, String value) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(value))
            params.put("value", value);
        EventSender.send(context, "w_offset_acquire", params);
    }

    /**
     * Success and failure share the event name "w_sign_up"; result "1" here and "0" in
     * sendSignUpFailed tell them apart. type is stored even when null.
     */
    public void sendSignUp(Context context, String type) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("result", "1");
        params.put("type", type);
        EventSender.send(context, "w_sign_up", params);
    }

    /**
     * The description is capped at 100 characters: a 150-character message keeps characters 0 to
     * 99, while one of exactly 100 is kept whole. An empty or null description omits the key.
     */
    public void sendSignUpFailed(Context context, String type, String description) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("result", "0");
        if(!TextUtils.isEmpty(description)) {
            if(description.length() > 100) {
                params.put("description", description.substring(0, 100));
            } else {
                params.put("description", description);
            }
        }
        EventSender.send(context, "w_sign_up", params);
    }

    /**
     * Pairs with sendLogInFailed under the same event name "w_log_in", distinguished by result "1"
     * or "0".
     */
    public void sendLogIn(Context context, String type) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("result", "1");
        EventSender.send(context, "w_log_in", params);
    }

    /**
     * Same 100-character cap on description as sendSignUpFailed.
     */
    public void sendLogInFailed(Context context, String type, String description) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("result", "0");
        if(!TextUtils.isEmpty(description)) {
            if(description.length() > 100) {
                params.put("description", description.substring(0, 100));
            } else {
                params.put("description", description);
            }
        }
        EventSender.send(context, "w_log_in", params);
    }

    /**
     * Carries only result "1"; sendLogOutFailed sends the same event name with result "0".
     */
    public void sendLogOut(Context context) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("result", "1");
        EventSender.send(context, "w_log_out", params);
    }

    public void sendLogOutFailed(Context context, String description) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("result", "0");
        if(!TextUtils.isEmpty(description)) {
            if(description.length() > 100) {
                params.put("description", description.substring(0, 100));
            } else {
                params.put("description", description);
            }
        }
        EventSender.send(context, "w_log_out", params);
    }

    /**
     * Each non-empty argument becomes one parameter, so absent fields are left out rather than
     * sent blank. sdkName and type are rewritten through CodeMapper.remapCode and
     * CodeMapper.remapSmallCode before sending, and requestId travels under the key "item_id".
     * sendAdFill, sendAdShow, sendAdImpression, sendAdReward, sendAdClose and sendAdClick build
     * the same map and differ only in event name.
     */
    public void sendAdRequest(Context context, String ecpm, String sdkName, String pid,
                              String type, String source, String requestId) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(ecpm))
            params.put("ecpm", ecpm);
        if(!TextUtils.isEmpty(sdkName))
            params.put("sdk_name", CodeMapper.remapCode(sdkName));
        if(!TextUtils.isEmpty(pid))
            params.put("pid", pid);
        if(!TextUtils.isEmpty(source))
            params.put("source", source);
        if(!TextUtils.isEmpty(type))
            params.put("type", CodeMapper.remapSmallCode(type));
        if(!TextUtils.isEmpty(requestId))
            params.put("item_id", requestId);
        EventSender.send(context, "w_ad_request", params);
    }

    public void sendAdFill(Context context, String ecpm, String sdkName, String pid,
                           String type, String source, String requestId) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(ecpm))
            params.put("ecpm", ecpm);
        if(!TextUtils.isEmpty(sdkName))
            params.put("sdk_name", CodeMapper.remapCode(sdkName));
        if(!TextUtils.isEmpty(pid))
            params.put("pid", pid);
        if(!TextUtils.isEmpty(source))
            params.put("source", source);
        if(!TextUtils.isEmpty(type))
            params.put("type", CodeMapper.remapSmallCode(type));
        if(!TextUtils.isEmpty(requestId))
            params.put("item_id", requestId);
        EventSender.send(context, "w_ad_fill", params);
    }

    public void sendAdShow(Context context, String ecpm, String sdkName, String pid,
                           String type, String source, String requestId) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(ecpm))
            params.put("ecpm", ecpm);
        if(!TextUtils.isEmpty(sdkName))
            params.put("sdk_name", CodeMapper.remapCode(sdkName));
        if(!TextUtils.isEmpty(pid))
            params.put("pid", pid);
        if(!TextUtils.isEmpty(source))
            params.put("source", source);
        if(!TextUtils.isEmpty(type))
            params.put("type", CodeMapper.remapSmallCode(type));
        if(!TextUtils.isEmpty(requestId))
            params.put("item_id", requestId);
        EventSender.send(context, "w_ad_show", params);
    }

    /**
     * Reported under the same event name "w_ad_show" as sendAdShow, so receivers can separate the
     * two only by the extra keys ad_info, advertiser, ad_pkg_name, ad_is_app, ad_type and
     * ad_click_url. The different put order has no effect, since HashMap keeps no insertion order.
     */
    public void sendAdShowDetailed(Context context, String ecpm, String sdkName, String pid,
                           String type, String source, String requestId, String adInfo,
                                   String advertiser, String adPkgName, String adIsApp,
                                   String adType, String adClickUrl) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(source))
            params.put("source", source);
        if(!TextUtils.isEmpty(sdkName))
            params.put("sdk_name", CodeMapper.remapCode(sdkName));
        if(!TextUtils.isEmpty(pid))
            params.put("pid", pid);
        if(!TextUtils.isEmpty(type))
            params.put("type", CodeMapper.remapSmallCode(type));

        if(!TextUtils.isEmpty(ecpm))
            params.put("ecpm", ecpm);
        if(!TextUtils.isEmpty(requestId))
            params.put("item_id", requestId);

        if(!TextUtils.isEmpty(adInfo))
            params.put("ad_info", adInfo);
        if(!TextUtils.isEmpty(advertiser))
            params.put("advertiser", advertiser);
        if(!TextUtils.isEmpty(adPkgName))
            params.put("ad_pkg_name", adPkgName);
        if(!TextUtils.isEmpty(adIsApp))
            params.put("ad_is_app", adIsApp);
        if(!TextUtils.isEmpty(adType))
            params.put("ad_type", adType);
        if(!TextUtils.isEmpty(adClickUrl))
            params.put("ad_click_url", adClickUrl);
        EventSender.send(context, "w_ad_show", params);
    }

    /**
     * The event name is shortened to "w_ad_imp"; the parameters match sendAdRequest.
     */
    public void sendAdImpression(Context context, String ecpm, String sdkName, String pid,
                           String type, String source, String requestId) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(source))
            params.put("source", source);
        if(!TextUtils.isEmpty(sdkName))
            params.put("sdk_name", CodeMapper.remapCode(sdkName));
        if(!TextUtils.isEmpty(pid))
            params.put("pid", pid);
        if(!TextUtils.isEmpty(type))
            params.put("type", CodeMapper.remapSmallCode(type));

        if(!TextUtils.isEmpty(ecpm))
            params.put("ecpm", ecpm);
        if(!TextUtils.isEmpty(requestId))
            params.put("item_id", requestId);

        EventSender.send(context, "w_ad_imp", params);
    }

    public void sendAdReward(Context context, String ecpm, String sdkName, String pid,
                           String type, String source, String requestId) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(ecpm))
            params.put("ecpm", ecpm);
        if(!TextUtils.isEmpty(sdkName))
            params.put("sdk_name", CodeMapper.remapCode(sdkName));
        if(!TextUtils.isEmpty(pid))
            params.put("pid", pid);
        if(!TextUtils.isEmpty(source))
            params.put("source", source);
        if(!TextUtils.isEmpty(type))
            params.put("type", CodeMapper.remapSmallCode(type));
        if(!TextUtils.isEmpty(requestId))
            params.put("item_id", requestId);
        EventSender.send(context, "w_ad_reward", params);
    }

    public void sendAdClose(Context context, String ecpm, String sdkName, String pid,
                           String type, String source, String requestId) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(ecpm))
            params.put("ecpm", ecpm);
        if(!TextUtils.isEmpty(sdkName))
            params.put("sdk_name", CodeMapper.remapCode(sdkName));
        if(!TextUtils.isEmpty(pid))
            params.put("pid", pid);
        if(!TextUtils.isEmpty(source))
            params.put("source", source);
        if(!TextUtils.isEmpty(type))
            params.put("type", CodeMapper.remapSmallCode(type));
        if(!TextUtils.isEmpty(requestId))
            params.put("item_id", requestId);
        EventSender.send(context, "w_ad_close", params);
    }

    public void sendAdClick(Context context, String ecpm, String sdkName, String pid,
                            String type, String source, String requestId) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(ecpm))
            params.put("ecpm", ecpm);
        if(!TextUtils.isEmpty(sdkName))
            params.put("sdk_name", CodeMapper.remapCode(sdkName));
        if(!TextUtils.isEmpty(pid))
            params.put("pid", pid);
        if(!TextUtils.isEmpty(source))
            params.put("source", source);
        if(!TextUtils.isEmpty(type))
            params.put("type", CodeMapper.remapSmallCode(type));
        if(!TextUtils.isEmpty(requestId))
            params.put("item_id", requestId);
        EventSender.send(context, "w_ad_click", params);
    }

    /**
     * Purchase and subscription events all build their map with addItemParams, so product_id is
     * sent under "item_id" and empty fields are omitted.
     */
    public void sendPurchaseRequest(Context context, String product_id, String value, String target) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }

        Map<String, String> params = new HashMap<>();
        addItemParams(params, product_id, value, target);
        EventSender.send(context, "w_purchase_request", params);
    }

    public void sendPurchaseSuccess(Context context, String product_id, String value, String target) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }

        Map<String, String> params = new HashMap<>();
        addItemParams(params, product_id, value, target);
        EventSender.send(context, "w_purchase_success", params);
    }

    /**
     * Adds the description after the item fields, capped at 100 characters as in the sign-up and
     * log-in failures.
     */
    public void sendPurchaseFailed(Context context, String product_id, String value, String target, String description) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        addItemParams(params, product_id, value, target);
        if(!TextUtils.isEmpty(description)) {
            if(description.length() > 100) {
                params.put("description", description.substring(0, 100));
            } else {
                params.put("description", description);
            }
        }
        EventSender.send(context, "w_purchase_failed", params);
    }

    public void sendPurchaseCancel(Context context, String product_id, String value, String target) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }

        Map<String, String> params = new HashMap<>();
        addItemParams(params, product_id, value, target);
        EventSender.send(context, "w_purchase_cancel", params);
    }

    /**
     * Same item parameters as the purchase events, reported under the "w_sub_" event names.
     */
    public void sendSubRequest(Context context, String product_id, String value, String target) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }

        Map<String, String> params = new HashMap<>();
        addItemParams(params, product_id, value, target);
        EventSender.send(context, "w_sub_request", params);
    }

    public void sendSubSuccess(Context context, String product_id, String value, String target) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }

        Map<String, String> params = new HashMap<>();
        addItemParams(params, product_id, value, target);
        EventSender.send(context, "w_sub_success", params);
    }

    public void sendSubFailed(Context context, String product_id, String value, String target, String description) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        addItemParams(params, product_id, value, target);
        if(!TextUtils.isEmpty(description)) {
            if(description.length() > 100) {
                params.put("description", description.substring(0, 100));
            } else {
                params.put("description", description);
            }
        }
        EventSender.send(context, "w_sub_failed", params);
    }

    public void sendSubCancel(Context context, String product_id, String value, String target) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }

        Map<String, String> params = new HashMap<>();
        addItemParams(params, product_id, value, target);
        EventSender.send(context, "w_sub_cancel", params);
    }

    /**
     * Both description and value are capped at 100 characters here, so a 120-character value keeps
     * its first 100; item_id and item_type pass through uncut.
     */
    public void sendUserAdReward(Context context, String item_id, String item_type, String description, String value) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(item_id))
            params.put("item_id", item_id);
        if (!TextUtils.isEmpty(item_type))
            params.put("item_type", item_type);
        if (!TextUtils.isEmpty(description)) {
            if(description.length() > 100) {
                params.put("description", description.substring(0, 100));
            } else {
                params.put("description", description);
            }
        }
        if (!TextUtils.isEmpty(value)) {
            if(value.length() > 100) {
                params.put("value", value.substring(0,100));
            } else {
                params.put("value", value);
            }
        }
        EventSender.send(context, "w_user_ad_reward", params);
    }

    /**
     * Generic path for callers with their own event names: a null or empty name is dropped after
     * the guard, and params reach EventSender as given, null included.
     */
    public void sendEvent(Context context, String event, Map<String, String> params) {
        if(AdConfig.initialized) {
            EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
            return;
        }
        if(TextUtils.isEmpty(event)) {
            return;
        }
        EventSender.send(context, event, params);
    }

    /**
     * Writes into the caller's map rather than returning a new one; product_id is renamed to
     * "item_id" and each null or empty argument is skipped.
     */
    private void addItemParams(Map<String, String> params, String product_id, String value, String target) {
        if (!TextUtils.isEmpty(product_id))
            params.put("item_id", product_id);
        if (!TextUtils.isEmpty(value))
            params.put("value", value);
        if (!TextUtils.isEmpty(target))
            params.put("target", target);
    }

    /**
     * Static, so it uses no instance and is not behind the AdConfig.initialized guard. It does
     * nothing without a Context or without the "last_start_time_br" marker in PrefsUtil; once the
     * marker exists it is removed on the way out whether or not an event was sent, so a second
     * call for the same start returns early.
     */
    static void interruptTimer(Context context, long duration) {
        if(context == null) {
            return;
        }
        EmbedLog.logVerbose("call interruptTimer()");
        if(!PrefsUtil.hasKey("last_start_time_br")) {
            return;
        }
        EmbedLog.logVerbose("ads show duration is " + duration);
        // The comparison is strict, so a duration equal to the threshold is not reported; with a
        // threshold of 3000 and a duration of 1200, the event is sent with value "1200".
        if (duration< AdConfig.getBounceRateThreshold()) {
            Map<String, String> param = new HashMap<>();

            // value is put before the stored entries are copied, so a stored "ad_br_value" entry
            // would replace the duration.
            param.put("value", String.valueOf(duration));

            Map<String,?> keys = PrefsUtil.getAll();

            // Stored entries prefixed with "ad_br_" become event parameters without the prefix
            for(Map.Entry<String,?> entry : keys.entrySet()){
                String itemKey = entry.getKey();
                if(!itemKey.startsWith("ad_br_")) {
                    continue;
                }
                // Stripping six characters removes exactly the prefix, so "ad_br_pid" becomes
                // "pid". Values under the prefix must be Strings; any other type makes this cast
                // throw ClassCastException before the marker is removed.
                param.put(itemKey.substring(6), (String) entry.getValue());
                EmbedLog.logVerbose(itemKey.substring(6) + " = " + entry.getValue());

            }
            EmbedLog.logVerbose("value = "+duration);
            // The prefixed entries are not cleared here, so they are sent again with the next
            // reported duration.
            EventSender.send(context, "c_ad_show_duration", param);
        }
        PrefsUtil.removeValue("last_start_time_br");
    }

    /**
     * Mirrors interruptTimer using the early-click marker, the early-click threshold, and the
     * "ad_ec_" prefix. The marker is always removed once it has been found.
     */
    static void interruptEcTimer(Context context, long duration) {
        if(context == null) {
            return;
        }
        EmbedLog.logVerbose("call interruptECTimer()");
        if(!PrefsUtil.hasKey("last_start_time_ec")) {
            return;
        }
        EmbedLog.logVerbose("ads early click duration is " + duration);
        // Strict comparison against the early-click threshold, as in interruptTimer.
        if (duration< AdConfig.getEarlyClickThreshold()) {
            Map<String, String> param = new HashMap<>();

            // As in interruptTimer, a stored "ad_ec_value" entry copied below would overwrite this
            // duration.
            param.put("value", String.valueOf(duration));

            Map<String,?> keys = PrefsUtil.getAll();

            // Stored entries prefixed with "ad_ec_" become event parameters without the prefix
            for(Map.Entry<String,?> entry : keys.entrySet()){
                String itemKey = entry.getKey();
                if(!itemKey.startsWith("ad_ec_")) {
                    continue;
                }
                // "ad_ec_" is also six characters long, so "ad_ec_pid" becomes "pid".
                param.put(itemKey.substring(6), (String) entry.getValue());
                EmbedLog.logVerbose(itemKey.substring(6) + " = " + entry.getValue());

            }
            EmbedLog.logVerbose("value = "+duration);
            // The "ad_ec_" entries stay stored after sending and are copied again on the next
            // short early click.
            EventSender.send(context, "c_ad_early_click", param);
        }
        PrefsUtil.removeValue("last_start_time_ec");
    }
}
