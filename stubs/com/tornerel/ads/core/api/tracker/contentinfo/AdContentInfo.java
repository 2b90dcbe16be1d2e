// Stand-in for the TorneRel host's ad content info: what an adapter tells about a creative.
package com.tornerel.ads.core.api.tracker.contentinfo;

public class AdContentInfo {
    public enum ContentType { UNKNOWN, SMALL_IMAGE, LARGE_IMAGE, GROUP_IMAGE, VIDEO, SMALL_IMAGE_VERTICAL }

    public enum IsApp { YES, NO }

    public enum RenderType { EXPRESS, CUSTOM }

    private String mTitle, mBody, mAdvertiser, mCallToAction, mIconUrl, mImageUrl, mVideoUrl;
    private String mRating, mClickUrl, mPkgName;
    private ContentType mContentType;
    private IsApp mIsApp;
    private RenderType mRenderType;
    private int mAdMode;

    public String getTitle() { return mTitle; }
    public void setTitle(String title) { mTitle = title; }
    public String getBody() { return mBody; }
    public void setBody(String body) { mBody = body; }
    public String getAdvertiser() { return mAdvertiser; }
    public void setAdvertiser(String advertiser) { mAdvertiser = advertiser; }
    public String getCallToAction() { return mCallToAction; }
    public void setCallToAction(String callToAction) { mCallToAction = callToAction; }
    public String getIconUrl() { return mIconUrl; }
    public void setIconUrl(String url) { mIconUrl = url; }
    public String getImageUrl() { return mImageUrl; }
    public void setImageUrl(String url) { mImageUrl = url; }
    public String getVideoUrl() { return mVideoUrl; }
    public void setVideoUrl(String url) { mVideoUrl = url; }
    public String getRating() { return mRating; }
    public void setRating(String rating) { mRating = rating; }
    public String getClickUrl() { return mClickUrl; }
    public void setClickUrl(String url) { mClickUrl = url; }
    public String getPkgName() { return mPkgName; }
    public void setPkgName(String pkgName) { mPkgName = pkgName; }
    public ContentType getContentType() { return mContentType; }
    public void setContentType(ContentType type) { mContentType = type; }
    public IsApp getIsApp() { return mIsApp; }
    public void setIsApp(IsApp isApp) { mIsApp = isApp; }
    public RenderType getRenderType() { return mRenderType; }
    public void setRenderType(RenderType type) { mRenderType = type; }
    public int getAdMode() { return mAdMode; }
    public void setAdMode(int adMode) { mAdMode = adMode; }
}
