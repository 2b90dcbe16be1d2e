// Stand-in for the TorneRel host's layout of a self-rendered native ad, built in code: a vertical
// root with an optional icon container, title, advertiser, body, an optional media container, an
// ad-choices container and a call-to-action. There is no image loading: an image url becomes an
// empty ImageView tagged with the url.
package com.tornerel.ads.core.api.ad.nativead.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeAdLayout {
    private final LinearLayout mRoot;
    private final TextView mTitle, mAdvertiser, mBody, mCallToAction;
    private final ViewGroup mIconLayout, mMediaLayout, mAdChoicesLayout;
    private double mRating;

    public NativeAdLayout(Context context, boolean hasMediaView, boolean hasIcon) {
        mRoot = add(null, new LinearLayout(context));
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mIconLayout = hasIcon ? add(mRoot, new FrameLayout(context)) : null;
        mTitle = add(mRoot, new TextView(context));
        mAdvertiser = add(mRoot, new TextView(context));
        mBody = add(mRoot, new TextView(context));
        mMediaLayout = hasMediaView ? add(mRoot, new LinearLayout(context)) : null;
        mAdChoicesLayout = add(mRoot, new FrameLayout(context));
        mCallToAction = add(mRoot, new TextView(context));
    }

    private static <V extends View> V add(ViewGroup parent, V view) {
        view.setId(View.generateViewId());
        if (parent != null) parent.addView(view);
        return view;
    }

    public ViewGroup getRootLayout() { return mRoot; }
    public int getLayoutId() { return mRoot.getId(); }
    public int getTitleId() { return mTitle.getId(); }
    public int getBodyId() { return mBody.getId(); }
    public int getAdvertiserId() { return mAdvertiser.getId(); }
    public int getCallToActionId() { return mCallToAction.getId(); }
    public int getAdChoicesLayoutId() { return mAdChoicesLayout.getId(); }
    public boolean hasMediaViewLayout() { return mMediaLayout != null; }
    public ViewGroup getMediaViewLayout() { return mMediaLayout; }
    public boolean hasIconLayout() { return mIconLayout != null; }
    public ViewGroup getIconLayout() { return mIconLayout; }
    public double getRating() { return mRating; }

    public void setTitle(String title) { mTitle.setText(title); }
    public void setBody(String body) { mBody.setText(body); }
    public void setAdvertiser(String advertiser) { mAdvertiser.setText(advertiser); }
    public void setCallToAction(String callToAction) { mCallToAction.setText(callToAction); }
    public void setRating(double rating) { mRating = rating; }

    public void setMediaView(View view) {
        mMediaLayout.removeAllViews();
        mMediaLayout.addView(view);
    }

    public void setMedia(String url) {
        setMediaGroupImageList(Arrays.asList(url));
    }

    public void setMediaGroupImageList(List<String> urls) {
        putImages(mMediaLayout, urls);
    }

    public void setIcon(String url) {
        putImages(mIconLayout, Arrays.asList(url));
    }

    private static void putImages(ViewGroup container, List<String> urls) {
        container.removeAllViews();
        if (urls == null) return;
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) continue;
            ImageView image = new ImageView(container.getContext());
            image.setTag(url);
            container.addView(image);
        }
    }

    /** The views that take clicks on the ad. */
    public List<View> getInteractiveViewList() {
        List<View> views = new ArrayList<>(Arrays.asList(mTitle, mAdvertiser, mBody, mCallToAction));
        if (mMediaLayout != null) views.add(mMediaLayout);
        if (mIconLayout != null) views.add(mIconLayout);
        return views;
    }
}
