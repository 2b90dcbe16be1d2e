/*
 * Describes one day-1 retention check and builds its event name. The name "hour" gives unit h and
 * any other name gives d, so ("hour", 6, 48) yields day1_retention_6h.
 */
package com.fenvitro.unified.sdk.config;

public class RetentionConfig {

    public String name;
    public int day;
    public int span;

    public RetentionConfig(String name, int day, int span) {
        this.name = name;
        this.day = day;
        this.span = span;
    }


    public String eventName() {

        String unit = "hour".equals(name) ? "h" : "d";

        return "day1_retention_" + day + unit;

    }

}
