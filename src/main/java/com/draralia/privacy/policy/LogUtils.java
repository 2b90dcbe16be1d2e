/*
 * Formats text for logs with a fixed US locale, and renders a map as a framed block with one key
 * and value line per entry.
 */
package com.draralia.privacy.policy;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class LogUtils {

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    public static String toLogString(Map<String, ?> params) {
        return toLogString(params, false);
    }

    /**
     * A null map gives an empty string; otherwise each entry becomes a tab-indented line with the
     * key left-aligned in a 32-character column, so the key "etag" gets 28 padding spaces plus a
     * separating space before its value. Passing sort copies the map into a TreeMap so the lines
     * come out in key order.
     */
    public static String toLogString(Map<String, ?> params, boolean sort) {
        synchronized (LogUtils.class) {
            StringBuilder stringBuilder = new StringBuilder();
            if (null != params) {
                stringBuilder.append("\n");
                stringBuilder.append("Parameters ---------------------------------------------------------");
                if (sort) {
                    params = new TreeMap<>(params);
                }
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    String log = LogUtils.format("\n\t%-32s %s", key, value);
                    stringBuilder.append(log);
                }
                stringBuilder.append("\n");
                stringBuilder.append("--------------------------------------------------------------------");
            }
            return stringBuilder.toString();
        }
    }
}
