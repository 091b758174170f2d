/*
 * Gson envelope for a single-item reply: a success flag plus one AdItem under data.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class AdResponse {

  @SerializedName("success")
  private boolean success;

  @SerializedName("data")
  private AdItem data;

  public AdItem getData() {
    return data;
  }

  public boolean isSuccess() {
    return success;
  }
}
