// Stand-in for the mediation SDK's callback that its settings have loaded.
package com.bytedance.msdk.api;

public interface TTSettingConfigCallback {
    void configLoad();
}
