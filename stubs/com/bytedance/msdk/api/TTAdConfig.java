// Stand-in for the mediation SDK's init config.
package com.bytedance.msdk.api;

public class TTAdConfig {
    public String appId, appName, keywords, data;
    public boolean openDebugLog, usePangleTextureView, panglePaid, allowPangleShowNotify;
    public boolean allowPangleShowPageWhenScreenLock, needPangleClearTaskReset;
    public int pangleTitleBarTheme;
    public int[] pangleDirectDownloadNetworkType;

    public static class Builder {
        private final TTAdConfig c = new TTAdConfig();

        public Builder appId(String appId) { c.appId = appId; return this; }
        public Builder appName(String appName) { c.appName = appName; return this; }
        public Builder openDebugLog(boolean open) { c.openDebugLog = open; return this; }
        public Builder usePangleTextureView(boolean use) { c.usePangleTextureView = use; return this; }
        public Builder isPanglePaid(boolean paid) { c.panglePaid = paid; return this; }
        public Builder setKeywords(String keywords) { c.keywords = keywords; return this; }
        public Builder data(String data) { c.data = data; return this; }
        public Builder setPangleTitleBarTheme(int theme) { c.pangleTitleBarTheme = theme; return this; }
        public Builder allowPangleShowNotify(boolean allow) { c.allowPangleShowNotify = allow; return this; }
        public Builder allowPangleShowPageWhenScreenLock(boolean allow) { c.allowPangleShowPageWhenScreenLock = allow; return this; }
        public Builder setPangleDirectDownloadNetworkType(int... types) { c.pangleDirectDownloadNetworkType = types; return this; }
        public Builder needPangleClearTaskReset() { c.needPangleClearTaskReset = true; return this; }
        public TTAdConfig build() { return c; }
    }
}
