/*
 * Helpers used around media and requests: encoding a Bitmap as Base64 JPEG text, turning a UTC
 * ISO-8601 timestamp into a Persian long date, and building the Bearer authorization header from
 * the stored API token. Others resolve a content Uri to a file path, check installed packages,
 * open a web address, and launch the gallery picker after checking storage permissions. Each
 * method works from its arguments and platform services alone. pickImage hands results and
 * permission outcomes back to the activity under MainActivity's request codes.
 */
package app.common.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import app.ui.toast.ToastMaker;

import ir.norleria.android.Application;
import ir.norleria.android.R;
import ir.norleria.android.views.activities.MainActivity;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class MediaUtils{

    private static DecimalFormat DECIMAL_FORMATTER = new DecimalFormat("0.00");

  public static String bitmapToBase64(Bitmap bitmap, int compressQuality) {

    // A null bitmap yields null rather than an empty string.
    if (bitmap == null) {
      return null;
    }

    String encoded;
    ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
    // compressQuality is the JPEG quality from 0 to 100, and JPEG drops any transparency.
    // Base64.DEFAULT output includes line breaks.
    bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, byteArrayOS);
    encoded = Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    return encoded;
  }

  public static String formatIsoDate(String isoDate) {
    if (isoDate == null) {
      return "";
    }

    // Parsing needs milliseconds and a trailing Z, a value shaped like yyyy-MM-ddTHH:mm:ss.SSSZ. A
    // value without the millisecond part fails to parse and yields an empty string.
    PersianCalendar dateCalendar = new PersianCalendar();
    // The Z is matched as a literal, so the formatter is set to UTC, the zone it designates.
    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    try {
      dateCalendar.setTime(dateFormatter.parse(isoDate));
    } catch (ParseException e) {
      e.printStackTrace();
      return "";
    }
    return dateCalendar.getPersianLongDate();
  }

  public static HashMap getAuthHeaders() {
    HashMap headers = null;
    // A token that is null, blank or the text "null" gives no headers, and callers then get null,
    // not an empty map.
    String apiToken = Preferences.getString("API_TOKEN", null);
    if (!ValidationUtils.isEmptyString(apiToken)) {
      headers = new HashMap();
      headers.put("Authorization", "Bearer " + apiToken);
    }
    return headers;
  }

  public static String getFilePathFromUri(Uri contentUri) {
    Cursor cursor = null;
    try {
      String[] proj = { MediaStore.Images.Media.DATA };
      cursor = Application.getInstance().getContentResolver().query(contentUri, proj, null, null, null);
      // A failed query and an empty result both return null, and the finally block still closes a
      // non-null cursor on every path.
      if (cursor == null || !cursor.moveToFirst())
        return null;
      int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
      return cursor.getString(column_index);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  public static boolean isPackageInstalled(Context context, String packageName) {

    // Compares each installed package name in turn; a null or empty list gives false.
    List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);

    if (!ValidationUtils.isEmptyList(packages)) {
      for(PackageInfo packageInfo: packages) {
        if (packageInfo.packageName.equals(packageName)) {
          return true;
        }
      }
    }
    return false;
  }

  public static void openUrl(Context context, String url) {

    if (context == null) {
      return;
    }

    if (!url.startsWith("https://") && !url.startsWith("http://"))
      url = "http://" + url;

    try {
      Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      context.startActivity(openUrlIntent);
    } catch (ActivityNotFoundException e) {
      ToastMaker.makeToast(context, context.getString(R.string.error_warning_please_try_again), Toast.LENGTH_SHORT).show();
    }
  }

  public static void pickImage(Activity activity) {

    int hasReadStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    int hasWriteStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    // Both read and write access are required; if either is missing, both are requested with code
    // INTENT_ID_PERMISSION_GALLERY.
    if (hasReadStoragePermission == PackageManager.PERMISSION_GRANTED &&
        hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {

      // Before API 18 the pick intent is sent directly. From API 18 on, where EXTRA_ALLOW_MULTIPLE
      // exists, it is set to false and the intent is wrapped in a chooser.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {

        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Results come back to the activity under request code INTENT_ID_GALLERY.
        activity.startActivityForResult(intent, MainActivity.INTENT_ID_GALLERY);

      } else {

        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), MainActivity.INTENT_ID_GALLERY);
      }
    } else {
      // This branch only asks for the permissions and does not open the gallery.
      ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MainActivity.INTENT_ID_PERMISSION_GALLERY);
    }
  }
}
