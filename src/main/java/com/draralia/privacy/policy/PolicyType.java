/*
 * Each constant describes one policy page: where its downloaded copy is kept under the files
 * directory, the remote URL it comes from, where its ETag is stored and the title WebActivity
 * shows. The remote folder in every URL comes from getUrlPart, so all pages of one install share a
 * folder keyed on the package name. Constants are passed between screens by ordinal, so their
 * order is part of the contract with the "tag" intent extra.
 */
package com.draralia.privacy.policy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public enum PolicyType {
    USER_AGREEMENT {
        @Override
        public String getLocalPath(Context context) {
            return context.getFilesDir().getAbsolutePath() + "/user_agreement.html";
        }

        @Override
        public String getUrl(Context context) {
            return String.format("https://cache.policies.example/privacy-policy/%1$s/user_agreement.html", getUrlPart(context));
        }

        @Override
        public String getEtagPath(Context context) {
            return context.getFilesDir().getAbsolutePath() + "/etags/user_agreement.etag";
        }

        @Override
        public String getTitle() {
            return "用户协议";
        }
    },

    PRIVACY_POLICY {
        @Override
        public String getLocalPath(Context context) {
            return context.getFilesDir().getAbsolutePath() + "/privacy_policy.html";
        }

        @Override
        public String getUrl(Context context) {
            return String.format("https://cache.policies.example/privacy-policy/%1$s/privacy_policy.html", getUrlPart(context));
        }

        @Override
        public String getEtagPath(Context context) {
            return context.getFilesDir().getAbsolutePath() + "/etags/privacy_policy.etag";
        }

        @Override
        public String getTitle() {
            return "隐私政策";
        }
    },
    TOP_UP_AGREEMENT {
        @Override
        public String getLocalPath(Context context) {
            return context.getFilesDir().getAbsolutePath() + "/top_up_agreement.html";
        }

        @Override
        public String getUrl(Context context) {
            return String.format("https://cache.policies.example/privacy-policy/%1$s/top_up_agreement.html", getUrlPart(context));
        }

        @Override
        public String getEtagPath(Context context) {
            return context.getFilesDir().getAbsolutePath() + "/etags/top_up_agreement.etag";
        }

        @Override
        public String getTitle() {
            return "充值服务协议";
        }
    },
    /**
     * This constant's local file is agreement_list.html while its ETag file is
     * service_agreement.etag; the two paths are independent, and each must stay as it is for
     * cached data to be found again.
     */
    SERVICE_AGREEMENT {
        @Override
        public String getLocalPath(Context context) {
            return context.getFilesDir().getAbsolutePath() + "/agreement_list.html";
        }

        @Override
        public String getUrl(Context context) {
            return String.format("https://cache.policies.example/privacy-policy/%1$s/agreement_list.html", getUrlPart(context));
        }

        @Override
        public String getEtagPath(Context context) {
            return context.getFilesDir().getAbsolutePath() + "/etags/service_agreement.etag";
        }

        @Override
        public String getTitle() {
            return "服务协议";
        }
    };

    public abstract String getLocalPath(Context context);

    public abstract String getUrl(Context context);

    /**
     * With no suffix the part is the bare package name; with suffix "beta" and package
     * com.example.app it becomes com.example.app-beta. TextUtils.isEmpty treats null and "" alike,
     * so an unset suffix takes the first branch.
     */
    public String getUrlPart(Context context) {
        String suffix = AppConfig.getInstance().getSuffix();
        String part;
        if (TextUtils.isEmpty(suffix)) {
            part = context.getPackageName();
        } else {
            part = context.getPackageName() + "-" + suffix;
        }
        Log.d("Tag", "url part is: " + part);
        return part;
    }

    public abstract String getEtagPath(Context context);

    public abstract String getTitle();
}
