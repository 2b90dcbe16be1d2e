// Stand-in for the TorneRel host's list of ad networks.
package com.tornerel.ads.core.api.model;

public enum Network {
    MOBRAIN
}
