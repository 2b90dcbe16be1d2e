/*
 * Default consent dialog: inflates its layout in the constructor, fills the title and button
 * texts, stretches the window to full screen and shows the linked agreement text from
 * AgreementDialog. The agree and disagree buttons only forward to the owning PrivacyController,
 * which decides what happens next.
 */
package com.draralia.privacy.policy;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

class PrivacyDialog extends AgreementDialog {

    private PrivacyController controller;

    private TextView titleView;
    private TextView descriptionView;
    private TextView disagreeView;
    private TextView agreeView;

    public PrivacyDialog(Context context, PrivacyController controller, boolean showServiceAgreement) {
        super(context, AppResources.Style.privacy_dialog, showServiceAgreement);
        this.controller = controller;
        setupDialog(context);
    }

    private void setupDialog(Context context) {
        View rootView = View.inflate(context, AppResources.Layout.default_privacy_dialog_layout, null);
        setContentView(rootView);
        // Views are bound before the listeners and the description are set, since both use the
        // fields bindViews fills.
        bindViews(rootView);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        disagreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.disagree();
            }
        });

        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.agree();
            }
        });

        setupDescription();
    }

    private void bindViews(View view) {
        descriptionView = view.findViewById(AppResources.Id.description);
        disagreeView = view.findViewById(AppResources.Id.disagree_tv);
        agreeView = view.findViewById(AppResources.Id.agree_tv);
        titleView = view.findViewById(AppResources.Id.title);
        titleView.setText("用户协议和隐私政策");
        disagreeView.setText("不同意");
        agreeView.setText("同意并继续");
    }

    private void setupDescription() {
        // LinkMovementMethod routes taps on the text to its ClickableSpans; without it the policy
        // titles would look like links but open nothing.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        // dark_blue is resolved from the app's resources to a color value that every link span
        // uses for its text.
        SpannableStringBuilder text = buildAgreementText(getContext().getResources().getColor(AppResources.Color.dark_blue));
        descriptionView.setText(text);
    }
}
