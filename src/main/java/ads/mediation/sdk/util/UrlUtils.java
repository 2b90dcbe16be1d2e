package ads.mediation.sdk.util;

import java.net.URI;

public class UrlUtils {

    /**
     * The URL in normal form: "." and ".." segments resolved.
     */
    public static String resolve(String url) {
        return URI.create(url).normalize().toString();
    }
}
