// Stand-in for the TorneRel host's line item: one network ad unit and its server-side settings.
package com.tornerel.ads.core.api.model;

import java.util.Map;

public interface ILineItem {
    Map<String, String> getServerExtras();
}
