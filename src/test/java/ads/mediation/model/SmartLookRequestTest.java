/*
 * Checks SmartLookRequest.toJson by decoding its output back into JSON. The tests cover field
 * names, null ads, unset fields and the fallback used for an empty country.
 */
package ads.mediation.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartLookRequestTest {

    /**
     * This reverses toJson: it decodes the Base64 text, reads the bytes as UTF-8, then parses the
     * JSON. Base64.DEFAULT also accepts unwrapped input.
     */
    private static JSONObject decode(String body) throws Exception {
        return new JSONObject(new String(Base64.decode(body, Base64.DEFAULT), "UTF-8"));
    }

    @Test
    public void toJsonEncodesTheSmartLookBody() throws Exception {
        SmartLookRequest request = new SmartLookRequest();
        request.setType(2);
        request.setLinkId("link-7");
        request.setCountry("CN");
        SmartLookRequest.AdItem item = new SmartLookRequest.AdItem();
        item.adnName = "pangle";
        item.adnSlotId = "slot-1";
        item.showSort = 3;
        item.price = "1.5";
        request.addAd(item);
        // The null ad is dropped, which is why "look" has length 1 below.
        request.addAd(null);

        JSONObject body = decode(request.toJson());
        JSONObject smartLook = body.getJSONObject("smart_look");
        assertEquals(2, smartLook.getInt("type"));
        assertEquals("CN", smartLook.getString("country"));
        assertEquals("link-7", smartLook.getString("link_id"));
        JSONArray look = smartLook.getJSONArray("look");
        assertEquals(1, look.length());
        assertEquals("pangle", look.getJSONObject(0).getString("adn_name"));
        assertEquals("slot-1", look.getJSONObject(0).getString("adn_slot_id"));
        assertEquals(3, look.getJSONObject(0).getInt("show_sort"));
        assertEquals("1.5", look.getJSONObject(0).getString("price"));
        // A field that was never set is left out of the item rather than written as null.
        assertFalse(look.getJSONObject(0).has("cid"));
        // The body also carries the fixed endpoint the request is sent to.
        assertEquals("https://pangolin.snssdk.com/api/ad/union/sdk/get_mediation_ads/", body.getString("smart_look_url"));
    }

    @Test
    public void emptyCountryFallsBackToTheDefaultCountry() throws Exception {
        // The default Locale is global to the process. It is restored in finally so later tests
        // keep their own.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            SmartLookRequest request = new SmartLookRequest();
            request.setCountry("");
            // With the default locale set to Japan and the country set to "", the country falls
            // back to "JP".
            assertEquals("JP", decode(request.toJson()).getJSONObject("smart_look").getString("country"));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
