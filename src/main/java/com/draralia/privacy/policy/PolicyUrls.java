package com.draralia.privacy.policy;

import android.content.Context;

public class PolicyUrls {

    /**
     * Address of the current commit id in the pages' folder (PolicyType.getUrlPart). Its response
     * body is compared with the stored id to detect policy changes.
     */
    public static String getPolicyUrl(Context context) {
        return String.format("https://cache.policies.example/privacy-policy/%1$s/COMMIT_ID", PolicyType.USER_AGREEMENT.getUrlPart(context));
    }
}
