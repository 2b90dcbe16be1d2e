// Stand-in for the mediation SDK's ad request (fields are read by the stand-in ads).
package com.bytedance.msdk.api;

public class AdSlot {
    public TTVideoOption videoOption;
    public int adStyleType;
    public boolean supportDeepLink;
    public int imageWidth, imageHeight;
    public int adCount = 1;
    public int orientation;

    public static class Builder {
        private final AdSlot s = new AdSlot();

        public Builder setTTVideoOption(TTVideoOption option) { s.videoOption = option; return this; }
        /** 1: express (drawn by the network), 2: self-rendered. */
        public Builder setAdStyleType(int type) { s.adStyleType = type; return this; }
        public Builder setSupportDeepLink(boolean support) { s.supportDeepLink = support; return this; }
        public Builder setImageAdSize(int width, int height) { s.imageWidth = width; s.imageHeight = height; return this; }
        public Builder setAdCount(int count) { s.adCount = count; return this; }
        /** 1: vertical, 2: horizontal. */
        public Builder setOrientation(int orientation) { s.orientation = orientation; return this; }
        public AdSlot build() { return s; }
    }
}
