package billing.sku;

import app.core.main.util.billing.Purchase;

import java.util.HashMap;
import java.util.Map;

/**
 * Inventory returned by a BillingClient query: the owned purchases whose signature verified, and
 * the details of the queried skus, each keyed by sku.
 */
public class PaymentDetails {
    /**
     * Holds one purchase per sku, and only verified ones, so isOwned is false for purchases that
     * failed verification.
     */
    public Map<String, Purchase> purchases = new HashMap<>();
    public Map<String, SkuDetails> skuDetails = new HashMap<>();

    public boolean isOwned(String sku) {
        return purchases.containsKey(sku);
    }

    /** The owned purchase's token, or null when the sku is not owned. */
    public String getPurchaseToken(String sku) {
        Purchase purchase = purchases.get(sku);
        // An owned purchase whose data had no token yields an empty string, not null.
        return purchase == null ? null : purchase.getToken();
    }
}
