/*
 * Read-only Gson model of one purchase line that gives its sku, amount and quantity. Missing
 * numeric keys read as 0.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class PurchaseItem {

    @SerializedName("id")
    private String id;

    @SerializedName("sku")
    private String sku;

    @SerializedName("amount")
    private int amount;

    @SerializedName("quantity")
    private int quantity;

    public int getAmount() {
        return amount;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSku() {
        return sku;
    }
}
