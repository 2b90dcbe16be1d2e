// Stand-in for the TorneRel host's ad error: a host error kind plus the network's code and message.
package com.tornerel.ads.core.api.listener;

public class AdError {
    private final int mCode;
    private final String mMessage;
    private int mNetworkCode;
    private String mNetworkMessage;

    private AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public static AdError INTERNAL_ERROR() {
        return new AdError(0, "Internal Error");
    }

    public static AdError INVALID_REQUEST() {
        return new AdError(1, "Invalid Request");
    }

    public static AdError NETWORK_ERROR() {
        return new AdError(2, "Network Error");
    }

    public static AdError NO_FILL() {
        return new AdError(3, "No Fill");
    }

    public static AdError TIMEOUT() {
        return new AdError(4, "Timeout");
    }

    public AdError appendError(int networkCode, String networkMessage) {
        mNetworkCode = networkCode;
        return appendError(networkMessage);
    }

    public AdError appendError(String networkMessage) {
        mNetworkMessage = networkMessage;
        return this;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getNetworkCode() {
        return mNetworkCode;
    }

    public String getNetworkMessage() {
        return mNetworkMessage;
    }

    @Override
    public String toString() {
        return mMessage + " (" + mCode + "), network: " + mNetworkMessage + " (" + mNetworkCode + ")";
    }
}
