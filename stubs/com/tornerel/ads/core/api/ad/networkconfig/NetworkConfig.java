// Stand-in for the TorneRel host's base type of a network's own config.
package com.tornerel.ads.core.api.ad.networkconfig;

public interface NetworkConfig {
}
