package com.rendadex.goevent;

import java.util.Locale;

public class StringFormat {

    /**
     * Locale.US keeps numbers in log lines the same on every device.
     */
    public static String format(String format, Object[] args) {
        return String.format(Locale.US, format, args);
    }
}
