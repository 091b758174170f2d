/*
 * Holds one item record that is filled partly from JSON through Gson and partly on the device, and
 * is passed between Android components as a Parcelable. Items built from a bitmap get a date-based
 * uuid and a zero hash. Server data is merged in with copyFrom, and getDisplayText decides whether
 * the text is shown with a keyword highlight.
 */
package app.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import app.common.ui.ValidationUtils;

import text.span.HtmlHighlighter;

import com.google.gson.annotations.SerializedName;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.Objects;

public class AdItem implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("url")
    private String url;

    @SerializedName("text")
    private String text;

    @SerializedName("status")
    private Boolean status;

    public int flags;

    public String uuid;

    public Bitmap image;

    public String subtitle;

    @SerializedName("createdAt")
    private String createdAt;

    public int hash;

    public String keyword;

    public Bitmap getImage() {
        return image;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getId() {
        return id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUuid() {
        return uuid;
    }


    public int getHash() {
        return hash;
    }

    /**
     * Returns the raw text when keyword is empty. Otherwise it returns the result of
     * HtmlHighlighter.highlight applied to text, keyword, the color #ad1457 and true.
     */
    public CharSequence getDisplayText() {

        CharSequence textToSet = text;

        if (!ValidationUtils.isEmptyString(keyword))
            textToSet = HtmlHighlighter.highlight(text, keyword, "#ad1457", true);

        return textToSet;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A null argument leaves this item unchanged. Otherwise only id, url, text, status and the
     * derived hash are overwritten, so image, uuid, subtitle, keyword, flags and createdAt keep
     * their local values.
     */
    public AdItem copyFrom(AdItem item) {

        if (item == null)
            return this;

        setId(item.getId());
        setUrl(item.getUrl());
        setText(item.getText());
        setStatus(item.getStatus());
        // The hash is taken from the status value's hashCode, 0 while the server gives no status.
        setHash(Objects.hashCode(item.getStatus()));

        return this;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Parcel reads are positional, so this write order must match the Parcel constructor exactly.
     * status goes through writeValue so that a null Boolean survives. this.flags is the field,
     * while the flags argument only governs how the bitmap is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(text);
        dest.writeValue(status);
        dest.writeInt(this.flags);
        dest.writeString(uuid);
        dest.writeParcelable(image, flags);
        dest.writeString(createdAt);
        dest.writeInt(hash);
        dest.writeString(keyword);
    }

    /**
     * Reads fields in the same order that writeToParcel writes them.
     */
    public AdItem(Parcel in) {
        id = in.readString();
        url = in.readString();
        text = in.readString();
        status = (Boolean) in.readValue(Boolean.class.getClassLoader());
        flags = in.readInt();
        uuid = in.readString();
        image = in.readParcelable(Bitmap.class.getClassLoader());
        createdAt = in.readString();
        hash = in.readInt();
        keyword = in.readString();
    }

    /**
     * Sets uuid to the current date rendered in PersianCalendar's long format.
     */
    public void generateUuid() {
        uuid = new PersianCalendar().getPersianLongDate();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setHash(int hash) {
        this.hash = hash;
    }

    public static final Creator<AdItem> CREATOR = new Creator<AdItem>() {
        @Override
        public AdItem createFromParcel(Parcel in) {
            return new AdItem(in);
        }

        @Override
        public AdItem[] newArray(int size) {
            return new AdItem[size];
        }
    };

    public AdItem() {
    }

    /**
     * Builds a locally created item: only image, uuid and a zero hash are set, and id, url, text
     * and status stay null.
     */
    public AdItem(Bitmap bitmap) {
        setImage(bitmap);
        generateUuid();
        setHash(0);
    }

}
