/*
 * Gson model of one language entry, exposing the title and locale strings read from JSON.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class LanguageItem {

  @SerializedName("id")
  private String id;

  @SerializedName("title")
  private String title;

  @SerializedName("locale")
  private String locale;

  public String getLocale() {
    return locale;
  }

  public String getTitle() {
    return title;
  }
}
