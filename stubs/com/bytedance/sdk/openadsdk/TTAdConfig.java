// Stand-in for the Pangle SDK's init config.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public String appId, appName, keywords, data;
    public boolean useTextureView, paid, allowShowNotify, debug, allowShowPageWhenScreenLock;
    public boolean supportMultiProcess, asyncInit;
    public int titleBarTheme;
    public int[] directDownloadNetworkType;
    public TTCustomController customController;

    public static class Builder {
        private final TTAdConfig c = new TTAdConfig();

        public Builder appId(String appId) { c.appId = appId; return this; }
        public Builder appName(String appName) { c.appName = appName; return this; }
        public Builder useTextureView(boolean use) { c.useTextureView = use; return this; }
        public Builder paid(boolean paid) { c.paid = paid; return this; }
        public Builder keywords(String keywords) { c.keywords = keywords; return this; }
        public Builder data(String data) { c.data = data; return this; }
        public Builder titleBarTheme(int theme) { c.titleBarTheme = theme; return this; }
        public Builder allowShowNotify(boolean allow) { c.allowShowNotify = allow; return this; }
        public Builder debug(boolean debug) { c.debug = debug; return this; }
        public Builder allowShowPageWhenScreenLock(boolean allow) { c.allowShowPageWhenScreenLock = allow; return this; }
        public Builder directDownloadNetworkType(int... types) { c.directDownloadNetworkType = types; return this; }
        public Builder supportMultiProcess(boolean support) { c.supportMultiProcess = support; return this; }
        public Builder asyncInit(boolean async) { c.asyncInit = async; return this; }
        public Builder customController(TTCustomController controller) { c.customController = controller; return this; }
        public TTAdConfig build() { return c; }
    }
}
