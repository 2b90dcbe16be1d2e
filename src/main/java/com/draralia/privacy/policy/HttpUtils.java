package com.draralia.privacy.policy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Plain HttpURLConnection request: GET, or POST when a body is given. Header names are stored in
 * lower case, so "etag" finds an ETag header whatever its case on the wire. retResp is the body
 * text ("" when none), or null for a status of 400 or more.
 */
public class HttpUtils {

    public static ResponseData request(String url, Map<String, String> headers, String body) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    con.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                OutputStream out = con.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            ResponseData res = ResponseData.create();
            res.retCode = con.getResponseCode();
            // An error answer leaves retResp null: callers take the body as a commit id.
            if (res.retCode < 400) {
                res.retResp = readAll(con.getInputStream());
            }
            res.headerFields = new HashMap<>();
            for (Map.Entry<String, List<String>> field : con.getHeaderFields().entrySet()) {
                if (field.getKey() != null) {
                    res.headerFields.put(field.getKey().toLowerCase(Locale.US), field.getValue());
                }
            }
            return res;
        } finally {
            con.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
