// Stand-in for the TorneRel host's global network configs: one per config class, set by the app.
package com.tornerel.ads.core.api.ad.networkconfig;

import java.util.HashMap;
import java.util.Map;

public class NetworkConfigs {
    private static final Map<Class<?>, NetworkConfig> GLOBAL = new HashMap<>();

    /** Registers the global config of a class; null removes it. */
    public static synchronized <C extends NetworkConfig> void setGlobalNetworkConfig(Class<C> cls, C config) {
        if (config == null) GLOBAL.remove(cls); else GLOBAL.put(cls, config);
    }

    public static synchronized <C extends NetworkConfig> C getGlobalNetworkConfig(Class<C> cls) {
        return cls.cast(GLOBAL.get(cls));
    }
}
