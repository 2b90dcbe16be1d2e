/*
 * Holds one cached request's URL, post body, version and cache key, and rebuilds them from the
 * key=value text that RequestCache writes.
 */
package com.rendadex.goevent.cache;

import java.util.Scanner;

public class RequestCacheData {

    /**
     * Stays null until setCacheKey is called; for loaded files it holds the file name.
     */
    public String cacheKey;

    public String postData;

    public String requestURL;

    public String version;

    public RequestCacheData(String url, String data, String version) {
        requestURL = url;
        postData = data;
        this.version = version;
    }

    public String getVersion(){
        return this.version;
    }

    public void setCacheKey(String key) {
        cacheKey = key;
    }

    public String getPostData() {
        return postData;
    }

    public String getRequestURL() {
        return requestURL;
    }

    /**
     * Takes the trimmed text after each known prefix, so the line "version= 2 " gives "2". A
     * repeated prefix overwrites the earlier value, and a field with no matching line stays null.
     */
    public RequestCacheData(char[] lines) {
        String line;
        Scanner scan = new Scanner(new String(lines));
        while (scan.hasNextLine()) {
            line = scan.nextLine();
            if (line.startsWith("url="))
                requestURL = line.substring(4).trim();
            else if (line.startsWith("version="))
                version = line.substring(8).trim();
            else if (line.startsWith("data="))
                postData = line.substring(5).trim();
        }

        scan.close();
    }

    public String toString() {
        return "RequestCacheData{cacheKey='" + cacheKey + '\'' + ", postData='" + postData + '\'' + ", requestURL='" + requestURL + '\'' + ", version='" + version + '\'' + '}';
    }

    public String getCacheKey() {
        return cacheKey;
    }
}
