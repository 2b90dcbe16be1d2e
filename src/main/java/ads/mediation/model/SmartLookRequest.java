/*
 * Collects a link id, type, country and ad entries, then serializes them as a nested "smart_look"
 * JSON object plus a resolved URL, and returns the string produced by CommonUtils.encodeBody.
 * Callers set the fields and call addAd before toJson; getAds exposes the live list.
 */
package ads.mediation.model;

import ads.mediation.sdk.util.CommonUtils;
import ads.mediation.sdk.util.UrlUtils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SmartLook Request body.
 *
 */
public class SmartLookRequest {
    private String linkId;
    private int type;
    private String country;
    /**
     * Starts empty and addAd drops nulls, so toJson always writes a "look" array, possibly empty.
     */
    private List<AdItem> ads = new ArrayList<>();

    public void setType(int type) {
        this.type = type;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public List<AdItem> getAds() {
        return ads;
    }

    public int getType() {
        return type;
    }

    public String toJson() {
        JSONObject body = new JSONObject();
        // Any exception while building is printed and swallowed, and whatever was already added is
        // still encoded and returned.
        try {
            JSONObject smartLook = new JSONObject();
            // putOpt skips null values, so an unset country or link id is left out rather than
            // written as null.
            smartLook.putOpt("type", getType());
            smartLook.putOpt("country", getCountry());
            smartLook.putOpt("link_id", getLinkId());
            JSONArray adArray = new JSONArray();
            if (ads != null) {
                for (AdItem item : getAds()) {
                    JSONObject adItem = new JSONObject();
                    adItem.putOpt("adn_name", item.adnName);
                    adItem.putOpt("adn_slot_id", item.adnSlotId);
                    adItem.putOpt("show_sort", item.showSort);
                    adItem.putOpt("price", item.price);
                    adItem.putOpt("cid", item.campaignId);
                    adItem.putOpt("aid", item.adId);
                    adArray.put(adItem);
                }
            }
            smartLook.putOpt("look", adArray);
            body.putOpt("smart_look", smartLook);
            body.putOpt("smart_look_url", UrlUtils.resolve("https://pangolin.snssdk.com/api/ad/union/sdk/get_mediation_ads/"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CommonUtils.encodeBody(body.toString());
    }

    /**
     * Falls back to the default country when the given one is empty.
     */
    public void setCountry(String countryCode) {
        country = countryCode;
        // isEmpty is true for both null and "", so setCountry(null) and setCountry("") both store
        // the default.
        if (TextUtils.isEmpty(country)) {
            country = CommonUtils.getDefaultCountry();
        }
    }

    public String getLinkId() {
        return linkId;
    }

    public void addAd(AdItem item) {
        if (item != null) {
            ads.add(item);
        }
    }

    public String getCountry() {
        return country;
    }

    public static class AdItem {
        public String adnName;
        public String adnSlotId;
        /**
         * Being an int, it is always written, as 0 when never set.
         */
        public int showSort;
        public String price;
        public String campaignId;
        public String adId;
    }
}
