/*
 * Builds the consent text for a dialog: the app's label is formatted into a fixed message naming
 * the policies, and each bracketed policy title in it becomes a ColoredLinkSpan. Tapping a title
 * starts WebActivity with the matching PolicyType ordinal under the "tag" extra, which WebActivity
 * turns back into the constant. The showServiceAgreement flag, fixed at construction, picks the
 * longer message with a third title and adds its link. PrivacyDialog calls buildAgreementText once
 * the dialog has a context and places the result in its description view.
 */
package com.draralia.privacy.policy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import androidx.annotation.NonNull;

public class AgreementDialog extends Dialog {

    private boolean showServiceAgreement = false;

    public AgreementDialog(Context context, int theme, boolean showServiceAgreement) {
        super(context, theme);
        this.showServiceAgreement = showServiceAgreement;
    }

    /**
     * A labelRes of 0 means the manifest gave the label as literal text, which is held in
     * nonLocalizedLabel; otherwise the label string resource is looked up, so the name follows the
     * current locale.
     */
    protected String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        int labelRes = info.labelRes;
        return labelRes == 0 ? info.nonLocalizedLabel.toString() : context.getString(labelRes);
    }

    protected SpannableStringBuilder buildAgreementText(final int linkColor) {
        SpannableStringBuilder agreement = new SpannableStringBuilder();
        String originAgreementText;
        if (showServiceAgreement) {
            originAgreementText = String.format("欢迎使用%1$s！%1$s非常重视您的隐私和个人信息保护。在您使用%1$s前，请认真阅读《用户协议》、《隐私政策》及《服务协议》，您同意并接受全部条款后方可开始使用%1$s。", getAppName(getContext()));
        } else {
            originAgreementText = String.format("欢迎使用%1$s！%1$s非常重视您的隐私和个人信息保护。在您使用%1$s前，请认真阅读《用户协议》及《隐私政策》，您同意并接受全部条款后方可开始使用%1$s。", getAppName(getContext()));
        }
        // Indices are taken from the formatted text, not the template, because the app name
        // inserted before the titles shifts their positions.
        final int userAgreementIndex = originAgreementText.indexOf("《用户协议》");
        final int privacyPolicyIndex = originAgreementText.indexOf("《隐私政策》");
        agreement.append(originAgreementText);
        ColoredLinkSpan userAgreement = new ColoredLinkSpan(linkColor) {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("tag", PolicyType.USER_AGREEMENT.ordinal());
                getContext().startActivity(intent);
            }
        };

        ColoredLinkSpan privacyPolicy = new ColoredLinkSpan(linkColor) {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("tag", PolicyType.PRIVACY_POLICY.ordinal());
                getContext().startActivity(intent);
            }
        };
        // Each bracketed title, brackets included, is six characters, so a title found at index 20
        // gets a span over 20 to 26; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of
        // the link.
        agreement.setSpan(userAgreement, userAgreementIndex, userAgreementIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement.setSpan(privacyPolicy, privacyPolicyIndex, privacyPolicyIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (showServiceAgreement) {
            final int serviceAgreementIndex = originAgreementText.indexOf("《服务协议》");
            ColoredLinkSpan serviceAgreement = new ColoredLinkSpan(linkColor) {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("tag", PolicyType.SERVICE_AGREEMENT.ordinal());
                    getContext().startActivity(intent);
                }
            };
            agreement.setSpan(serviceAgreement, serviceAgreementIndex, serviceAgreementIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return agreement;
    }
}
