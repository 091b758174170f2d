/*
 * Outgoing Gson body for a purchase, carrying uuid, balance, sku and token under the same JSON key
 * names.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class PurchaseRequest {


    @SerializedName("uuid")
    private String uuid;

    @SerializedName("balance")
    private int balance;

    @SerializedName("sku")
    private String sku;


    @SerializedName("token")
    private String token;

    /**
     * Parameters come in the order balance, sku, uuid, token, which differs from the field order,
     * so callers must follow the signature.
     */
    public PurchaseRequest(int balance, String sku, String uuid, String token) {

        setBalance(balance);
        setSku(sku);
        setUuid(uuid);
        setToken(token);
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
