/*
 * Holds the channel and debug flag that FenviTro.init reads. The built InitConfig keeps a
 * reference to its Builder instead of copying values, so later setter calls on that same Builder
 * change what getChannel and isDebugMode return.
 */
package com.fenvitro.unified.sdk.api;

import com.fenvitro.unified.sdk.analytics.FenviTroHelper;

public class InitConfig {

    public static class Builder {

        /**
         * Stays null when setChannel is never called. FenviTro passes it to Umeng and Rangers
         * unchanged.
         */
        public String channel;
        /**
         * Defaults to false when setDebugMode is never called.
         */
        public boolean debugMode;

        public Builder setChannel(String channel) {
            FenviTroHelper.logDebug("InitConfig", "setChannel: " + channel);
            this.channel = channel;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }

    public Builder builder;

    public InitConfig(Builder builder) {
        this.builder = builder;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getChannel() {
        return builder.channel;
    }

    public boolean isDebugMode() {
        return builder.debugMode;

    }
}
