/*
 * Process-wide singleton whose optional suffix PolicyType.getUrlPart appends to the package name
 * in policy URLs.
 */
package com.draralia.privacy.policy;

public class AppConfig {

    private String suffix;
    private static AppConfig instance = new AppConfig();

    private AppConfig() {

    }

    public static AppConfig getInstance() {
        return instance;
    }

    public String getSuffix() {
        return suffix;
    }
}
