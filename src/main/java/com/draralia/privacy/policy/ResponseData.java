/*
 * Mutable result of one HTTP request: body text, status code and response headers, read directly
 * by callers; toString renders headers with LogUtils, where null headers print as empty.
 */
package com.draralia.privacy.policy;

import java.util.List;
import java.util.Map;

public final class ResponseData {
    public String retResp;
    public int retCode;
    public Map<String, List<String>> headerFields;

    private ResponseData() {
    }

    public static ResponseData create() {
        return new ResponseData();
    }

    @Override
    public String toString() {
        return "ResponseData{" +
                "retCode='" + retCode + '\'' +
                ", retResp='" + retResp + '\'' +
                ", headerFields='" + LogUtils.toLogString(headerFields) + '\'' +
                '}';
    }
}
