/*
 * Integer resource identifiers, grouped by resource type in nested classes, that the dialog and
 * WebActivity pass to setContentView, View.inflate, findViewById, getColor and the Dialog theme
 * constructor. Android looks these up purely by value, so each constant must equal the identifier
 * the build assigns to the resource it names, or the lookup finds nothing or the wrong resource.
 */
package com.draralia.privacy.policy;

public final class AppResources {

    /**
     * Color resource identifiers; dark_blue colors the policy links in PrivacyDialog.
     */
    public static final class Color {

        public static final int cardview_dark_background = 0x7f050032;

        public static final int cardview_light_background = 0x7f050033;

        public static final int cardview_shadow_end_color = 0x7f050034;

        public static final int cardview_shadow_start_color = 0x7f050035;

        public static final int dark_blue = 0x7f05003c;

    }

    /**
     * View identifiers; description, agree_tv, disagree_tv and title are bound by PrivacyDialog,
     * and nav_back, webview and title by WebActivity.
     */
    public static final class Id {

        public static final int agree_tv = 0x7f080041;

        public static final int bottom = 0x7f080062;

        public static final int bottom_ll = 0x7f080063;

        public static final int description = 0x7f080089;

        public static final int disagree_tv = 0x7f080095;

        public static final int divider = 0x7f080096;

        public static final int end = 0x7f0800a1;

        public static final int gone = 0x7f0800ba;

        public static final int invisible = 0x7f0800d5;

        public static final int left = 0x7f0801aa;

        public static final int nav_back = 0x7f0801d1;

        public static final int packed = 0x7f0801dc;

        public static final int parent = 0x7f0801de;

        public static final int percent = 0x7f0801e4;

        public static final int right = 0x7f0801f0;

        public static final int spread = 0x7f08021c;

        public static final int spread_inside = 0x7f08021d;

        public static final int start = 0x7f080223;

        public static final int title = 0x7f08026d;

        public static final int title_parent = 0x7f08026f;

        public static final int top = 0x7f080272;

        public static final int webview = 0x7f080349;

        public static final int wrap = 0x7f08034e;

    }

    /**
     * Layouts inflated for the consent dialog and for the policy page.
     */
    public static final class Layout {

        public static final int default_privacy_dialog_layout = 0x7f0b0025;
        public static final int web_activity_layout = 0x7f0b00ee;

    }

    /**
     * Style identifiers; privacy_dialog is the theme PrivacyDialog passes to its superclass.
     */
    public static final class Style {

        public static final int Base_CardView = 0x7f0f000b;

        public static final int CardView = 0x7f0f00c3;

        public static final int CardView_Dark = 0x7f0f00c4;

        public static final int CardView_Light = 0x7f0f00c5;

        public static final int privacy_dialog = 0x7f0f0203;

    }
}
