/*
 * Gson reply that carries only a success flag, which is false when absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class SuccessResponse {
    @SerializedName("success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
