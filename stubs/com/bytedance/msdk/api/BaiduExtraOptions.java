// Stand-in for the mediation SDK's Baidu network options.
package com.bytedance.msdk.api;

public class BaiduExtraOptions {
    public int downAPPConfirmPolicy;
    public boolean cacheVideoOnlyWifi;
    public BaiduRequestParameters requestParameters;

    public static class Builder {
        private final BaiduExtraOptions o = new BaiduExtraOptions();

        /** Despite its name, Baidu's download-confirm policy. */
        public Builder setGDTExtraOption(int policy) { o.downAPPConfirmPolicy = policy; return this; }
        public Builder setCacheVideoOnlyWifi(boolean onlyWifi) { o.cacheVideoOnlyWifi = onlyWifi; return this; }
        public Builder setBaiduRequestParameters(BaiduRequestParameters p) { o.requestParameters = p; return this; }
        public BaiduExtraOptions build() { return o; }
    }
}
