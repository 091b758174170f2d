/*
 * Gson model of the user account, with getters for server-filled values and setters for phone
 * number, code and push id.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class UserAccount {


    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("id")
    private String id;

    @SerializedName("code")
    private int code;

    @SerializedName("credit")
    private int credit;

    @SerializedName("pushId")
    private String pushId;

    /**
     * The class keeps its implicit no-argument constructor, so Gson runs these initializers.
     * storeType and platformType therefore keep 2 and 1 unless the JSON supplies other values.
     */
    @SerializedName("storeType")
    private int storeType = 2;

    @SerializedName("platformType")
    private int platformType = 1;

    public int getCode() {
        return code;
    }

    public int getCredit() {
        return credit;
    }

    public String getId() {
        return id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}
