// Stand-in for the mediation SDK's GDT network options.
package com.bytedance.msdk.api;

public class GDTExtraOption {
    public int feedExpressType, autoPlayPolicy, downAPPConfirmPolicy;
    public boolean autoPlayMuted;

    public static class Builder {
        private final GDTExtraOption o = new GDTExtraOption();

        public Builder setFeedExpressType(int type) { o.feedExpressType = type; return this; }
        public Builder setGDTAutoPlayMuted(boolean muted) { o.autoPlayMuted = muted; return this; }
        public Builder setAutoPlayPolicy(int policy) { o.autoPlayPolicy = policy; return this; }
        public Builder setDownAPPConfirmPolicy(int policy) { o.downAPPConfirmPolicy = policy; return this; }
        public GDTExtraOption build() { return o; }
    }
}
