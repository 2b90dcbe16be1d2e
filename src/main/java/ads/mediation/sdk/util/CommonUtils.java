package ads.mediation.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class CommonUtils {

    /**
     * Request bodies travel as the Base64 text of their UTF-8 bytes.
     */
    public static String encodeBody(String body) {
        return Base64.encodeToString(body.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The device's country, e.g. "US" or "CN".
     */
    public static String getDefaultCountry() {
        return Locale.getDefault().getCountry();
    }
}
