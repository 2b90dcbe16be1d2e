package com.tornerel.ads.mediation.helper;

import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobrainFeedListHelper {
    private static final String NativeExpressViewClass = "com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView";
    private static final String NativeExpressVideoViewClass = "com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressVideoView";

    public static FeedType getFeedType(int adMode) {
        switch (adMode) {
            case 2:
                return FeedType.SMALL_IMAGE;
            case 15:
            case 5:
                return FeedType.VIDEO;
            case 4:
                return FeedType.GROUP_IMAGE;
            case 16:
                return FeedType.SMALL_IMAGE_VERTICAL;
            case 3:
            default:
                return FeedType.LARGE_IMAGE;
        }
    }

    public static AdContentInfo.ContentType getContentType(int imageMode) {
        switch (imageMode) {
            case 2:
                return AdContentInfo.ContentType.SMALL_IMAGE;
            case 3:
                return AdContentInfo.ContentType.LARGE_IMAGE;
            case 4:
                return AdContentInfo.ContentType.GROUP_IMAGE;
            case 15:
            case 5:
                return AdContentInfo.ContentType.VIDEO;
            case 16:
                return AdContentInfo.ContentType.SMALL_IMAGE_VERTICAL;
            default:
                return AdContentInfo.ContentType.UNKNOWN;
        }
    }

    public static AdContentInfo.IsApp getIsApp(int interactionType) {
        return isDownloadType(interactionType) ? AdContentInfo.IsApp.YES : AdContentInfo.IsApp.NO;
    }

    public static boolean isDownloadType(int interactionType) {
        // 4: download interaction type
        return interactionType == 4;
    }

    private static boolean isExpressView(View view) {
        return view.getClass().getName().equals(NativeExpressViewClass)
                || view.getClass().getName().equals(NativeExpressVideoViewClass);
    }

    public static void fillContentInfoFromView(View view, AdContentInfo adContentInfo) {
        adContentInfo.setRenderType(AdContentInfo.RenderType.EXPRESS);
        if (view == null) {
            return;
        }
        while (!isExpressView(view)) {
            if (view instanceof ViewGroup
                    && ((ViewGroup) view).getChildCount() > 0) {
                view = ((ViewGroup) view).getChildAt(0);
            } else {
                break;
            }
        }
        if (!isExpressView(view)) {
            return;
        }
        try {
            Class cls = Class.forName(NativeExpressViewClass);
            Method method = cls.getDeclaredMethod(decode(""), boolean.class);
            method.setAccessible(true);
            Object o = method.invoke(view, false);
            if (o instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) o;
                adContentInfo.setTitle(jsonObject.optString(decode("")));
                adContentInfo.setBody(jsonObject.optString(decode("")));
                adContentInfo.setAdvertiser(jsonObject.optString(decode("")));
                adContentInfo.setCallToAction(jsonObject.optString(decode("")));
                adContentInfo.setIconUrl(jsonObject.optString(decode("")));

                JSONArray images = jsonObject.optJSONArray(decode(""));

                if (images != null && images.length() > 0) {
                    JSONObject image = images.optJSONObject(0);
                    if (image != null) {
                        adContentInfo.setImageUrl(image.optString(decode("")));
                    }
                }

                JSONObject video = jsonObject.optJSONObject(decode(""));
                if (video != null) {
                    adContentInfo.setVideoUrl(video.optString(decode("")));
                }
                adContentInfo.setContentType(getContentType(jsonObject.optInt(decode(""))));
                adContentInfo.setIsApp(getIsApp(jsonObject.optInt(decode(""))));
                adContentInfo.setRating(jsonObject.optString(decode("")));

                // APP 应用相关信息
                JSONObject app = jsonObject.optJSONObject(decode(""));
                if (app != null) {
                    String appName = app.optString(decode(""));
                    String appDownloadUrl = app.optString(decode(""));
                    String appPackageName = app.optString(decode(""));
                    String appScore = app.optString(decode(""));
                    if (!TextUtils.isEmpty(appName)) {
                        adContentInfo.setTitle(appName);
                    }
                    adContentInfo.setClickUrl(appDownloadUrl);
                    adContentInfo.setPkgName(appPackageName);
                    if (!TextUtils.isEmpty(appScore)) {
                        adContentInfo.setRating(appScore);
                    }
                }
            }
        }  catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public static void fillAdContentInfo(AdContentInfo adContentInfo, TTNativeAd ttNativeAd, int adMode) {
        adContentInfo.setTitle(ttNativeAd.getTitle());
        adContentInfo.setBody(ttNativeAd.getDescription());
        adContentInfo.setAdvertiser(ttNativeAd.getSource());
        adContentInfo.setCallToAction(ttNativeAd.getActionText());
        adContentInfo.setIsApp(getIsApp(ttNativeAd.getInteractionType()));
        adContentInfo.setContentType(getContentType(ttNativeAd.getAdImageMode()));
        adContentInfo.setRenderType(AdContentInfo.RenderType.CUSTOM);
        adContentInfo.setAdMode(adMode);
        adContentInfo.setIconUrl(ttNativeAd.getIconUrl());

        if (ttNativeAd.getImageList() != null && !ttNativeAd.getImageList().isEmpty()) {
            String image = ttNativeAd.getImageList().get(0);
            if (image != null) {
                adContentInfo.setImageUrl(image);
            }
        } else {
            adContentInfo.setImageUrl(ttNativeAd.getImageUrl());
        }
        adContentInfo.setRating(String.valueOf(ttNativeAd.getStarRating()));
        adContentInfo.setPkgName(ttNativeAd.getPackageName());
    }

    private static String decode(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT));
    }
}
