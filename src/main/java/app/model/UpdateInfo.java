package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an update check: a download url plus force and availability flags, each false when
 * its JSON key is missing.
 */
public class UpdateInfo {

  @SerializedName("url")
  private String url;

  @SerializedName("isForceUpdate")
  private boolean forceUpdate;

  @SerializedName("hasUpdate")
  private boolean hasUpdate;

  @SerializedName("versionCode")
  private double versionCode;

  public String getUrl() {
    return url;
  }

  public boolean isForceUpdate() {
    return forceUpdate;
  }

  public boolean hasUpdate() {
    return hasUpdate;
  }
}
