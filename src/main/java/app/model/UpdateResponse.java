/*
 * Gson envelope that pairs a success flag with the UpdateInfo under data, which may be null.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class UpdateResponse {

  @SerializedName("success")
  private boolean success;

  @SerializedName("data")
  private UpdateInfo data;

  public UpdateInfo getData() {
    return data;
  }

  public boolean isSuccess() {
    return success;
  }
}
