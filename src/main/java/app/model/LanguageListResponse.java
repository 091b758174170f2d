/*
 * Gson envelope for a language list: a success flag and the entries under data, which is null when
 * that key is absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LanguageListResponse {

  @SerializedName("success")
  private boolean success;

  @SerializedName("data")
  private List<LanguageItem> data;

  public List<LanguageItem> getData() {
    return data;
  }

  public boolean isSuccess() {
    return success;
  }
}
