// Stand-in for the mediation SDK's Baidu request parameters.
package com.bytedance.msdk.api;

public class BaiduRequestParameters {
    public int downloadAppConfirmPolicy;

    public static class Builder {
        private final BaiduRequestParameters p = new BaiduRequestParameters();

        public Builder downloadAppConfirmPolicy(int policy) { p.downloadAppConfirmPolicy = policy; return this; }
        public BaiduRequestParameters build() { return p; }
    }
}
