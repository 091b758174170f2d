package app.core.main.util.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as Bazaar reports it: the purchase data JSON and its signature. The
 * developer payload carries the id of the user who bought it.
 */
public class Purchase {
    /**
     * The purchase data exactly as received; the signature is checked against this text.
     */
    public String originalJson;
    public String signature;
    public String orderId;
    public String packageName;
    public String productId;
    public long purchaseTime;
    public int purchaseState;
    public String developerPayload;
    public String purchaseToken;

    /**
     * optString yields an empty string for absent keys, so a purchase without a token has an
     * empty one.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        // Kept unchanged because verification runs over this exact text; reformatted JSON would
        // not verify.
        originalJson = jsonPurchaseInfo;
        this.signature = signature;
        // Throws JSONException when the text isn't a JSON object; the caller handles it.
        JSONObject o = new JSONObject(originalJson);
        orderId = o.optString("orderId");
        packageName = o.optString("packageName");
        productId = o.optString("productId");
        // optLong and optInt give 0 for absent keys, so a missing time or state reads as 0.
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
        purchaseToken = o.optString("purchaseToken");
    }

    /** The developer payload, which is the buyer's profile id. */
    public String getUserId() {
        // Empty when the purchase had no developer payload.
        return developerPayload;
    }

    public String getSku() {
        return productId;
    }

    public String getToken() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        return "Purchase:" + originalJson;
    }
}
