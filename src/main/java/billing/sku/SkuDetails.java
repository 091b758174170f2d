/*
 * Holds one SKU record received as JSON text: the raw string is kept, and only the product id is
 * read out of it for the getter and toString.
 */
package billing.sku;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    public String rawJson;
    public String productId;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        rawJson = jsonSkuDetails;
        // Malformed JSON throws JSONException out of the constructor.
        JSONObject o = new JSONObject(rawJson);
        // optString gives an empty string, not null, when the key is absent.
        productId = o.optString("productId");
        String type = o.optString("type");
        String price = o.optString("price");
        String title = o.optString("title");
        String description = o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + rawJson;
    }
}
