// Stand-in for the mediation SDK's video options of a request.
package com.bytedance.msdk.api;

public class TTVideoOption {
    public boolean muted;
    public GDTExtraOption gdtExtraOption;
    public BaiduExtraOptions baiduExtraOptions;

    public static class Builder {
        private final TTVideoOption o = new TTVideoOption();

        public Builder setMuted(boolean muted) { o.muted = muted; return this; }
        public Builder setGDTExtraOption(GDTExtraOption option) { o.gdtExtraOption = option; return this; }
        public Builder setBaiduExtraOption(BaiduExtraOptions options) { o.baiduExtraOptions = options; return this; }
        public TTVideoOption build() { return o; }
    }
}
