/*
 * End-to-end Robolectric tests of MainActivity against the test API server from ServerTestBase,
 * with native graphics so bitmaps keep real pixels. Documents are seeded by upload(), which posts
 * a multipart PNG straight to the server's documents endpoint with a bearer token, before open()
 * builds the activity and waits until the credit is known and the loading dialog is closed.
 * tiles() and rows() force a fixed measure and layout so the RecyclerViews create a holder for
 * each adapter position. crop() feeds a picked file through the real UCropActivity and back, which
 * uploadFlow uses to reach the language dialog read through titles().
 */
package ir.norleria.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.common.ui.MediaUtils;
import app.model.AdItem;
import ir.norleria.android.views.activities.DetailActivity;
import ir.norleria.android.views.activities.MainActivity;
import ir.norleria.android.views.activities.google.ProfileActivity;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the document grid, search, credit, the capture-crop-upload flow, delete and open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest extends ServerTestBase {

    /**
     * Shared client for seeding and checking; the ten-second read timeout bounds each direct
     * server call.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();

    /** Uploads a PNG through the server's endpoint, as DocumentApi does; returns the document. */
    private static JSONObject upload(String token, String name, String locale) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("image/*"), pngFile()))
                .addFormDataPart("locale", locale).build();
        Request request = new Request.Builder().url(server.getBaseUrl() + "/api/v1/documents")
                .header("Authorization", "Bearer " + token).post(body).build();
        // The server wraps the created document in data; the tests read its id, text, url and
        // createdAt.
        return new JSONObject(HTTP.newCall(request).execute().body().string()).getJSONObject("data");
    }

    private static File pngFile() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888); // under 11 px, a small icon
        // A solid known colour lets showsUpload recognise this image by its centre pixel.
        bitmap.eraseColor(0xff336699);
        // Each call writes a new temp file in the app's cache directory.
        File file = File.createTempFile("crop", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // credit is -1 while the balance is unknown; loadingDialog must both exist and be hidden
        // before the screen is used.
        waitFor(() -> activity.credit != -1 && activity.loadingDialog != null && !activity.loadingDialog.isShowing());
        return activity;
    }

    /** The grid's rows as laid out, in adapter order. */
    private static List<View> tiles(MainActivity activity) {
        RecyclerView grid = activity.imagesView;
        // Drains the looper first so that adapter updates posted to it are applied before layout.
        shadowOf(getMainLooper()).idle();
        // An exact 1080 by 1600 measure and layout makes the grid create and bind holders, which
        // findViewHolderForAdapterPosition needs.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1600);
        List<View> tiles = new ArrayList<>();
        // Every adapter position must fit in the laid-out area, otherwise its holder is null.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++)
            tiles.add(grid.findViewHolderForAdapterPosition(i).itemView);
        return tiles;
    }

    private static String dateOf(View tile) {
        return ((TextView) tile.findViewById(R.id.txtDate)).getText().toString();
    }

    @Test
    public void listAndSearch() throws Exception {
        String phone = "09120000101";
        String token = signIn(phone);
        JSONObject alpha = upload(token, "alpha.png", "fa");
        upload(token, "beta.png", "en");
        MainActivity activity = open();

        // After two uploads the credit label shows the count 1.
        assertEquals("اعتبار شما: 1 عکس", activity.creditText.getText().toString());
        List<View> tiles = tiles(activity);
        assertEquals(2, tiles.size());
        assertEquals(View.GONE, activity.emptyText.getVisibility());
        // Tile 1 is alpha, so the later upload is listed first; its date is the server's createdAt
        // formatted by MediaUtils.formatIsoDate.
        assertEquals(MediaUtils.formatIsoDate(alpha.getString("createdAt")), dateOf(tiles.get(1)));
        assertFalse(dateOf(tiles.get(1)).isEmpty());

        activity.searchButton.performClick();
        assertEquals(View.VISIBLE, activity.searchField.getVisibility());
        activity.searchField.setText("alpha");
        // The search runs from the keyboard's search action, and the test waits for the filtered
        // list to drop to one item.
        activity.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> activity.imagesView.getAdapter().getItemCount() == 1);
        tiles(activity).get(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the document as an AdItem parcelable under EXTRA_IMAGE_MODEL,
        // with the server's text and url.
        AdItem opened = detail.getParcelableExtra(DetailActivity.EXTRA_IMAGE_MODEL);
        assertEquals(alpha.getString("text"), opened.getText());
        assertEquals(alpha.getString("url"), opened.getUrl());

        // Back first closes the search field and restores the full list instead of finishing the
        // activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.searchField.getVisibility());
        waitFor(() -> activity.imagesView.getAdapter().getItemCount() == 2);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void documentImagesShow() throws Exception {
        upload(signIn("09120000106"), "shown.png", "fa");
        MainActivity activity = open();
        ImageView tile = tiles(activity).get(0).findViewById(R.id.imageView);
        // The grid tile must show the uploaded pixels; then the detail screen, built from the
        // intent the tap started, must do the same on its image tab.
        waitFor(() -> showsUpload(tile));

        tiles(activity).get(0).performClick();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        detail.imageButton.performClick();
        waitFor(() -> showsUpload(detail.findViewById(R.id.imageView)));
    }

    /** The view shows a bitmap of the uploaded image's colour, not a placeholder or image_404. */
    private static boolean showsUpload(ImageView view) {
        // Drawables that are not a BitmapDrawable fail here; for an unscaled 8 by 6 bitmap the
        // centre is pixel (4, 3), which carries the erase colour.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == 0xff336699;
    }

    @Test
    public void uploadFlow() throws Exception {
        String phone = "09120000102";
        signIn(phone);
        MainActivity activity = open();
        // The account has no documents yet, so the empty text shows.
        assertEquals(View.VISIBLE, activity.emptyText.getVisibility());

        crop(activity);
        // The cropped image appears at once as a tile, and the language dialog opens.
        assertEquals(1, tiles(activity).size());
        Dialog languages = TestSupport.latestDialog();
        // The language rows arrive asynchronously, so the test waits for all three before reading
        // titles.
        waitFor(() -> titles(languages).size() == 3);
        assertEquals(List.of("فارسی", "انگلیسی", "عربی"), titles(languages));
        languages.findViewById(R.id.btn_cancel).performClick();
        assertFalse(languages.isShowing());
        // Cancelling the language choice removes that tile again.
        assertEquals(0, tiles(activity).size());

        crop(activity);
        Dialog second = TestSupport.latestDialog();
        waitFor(() -> titles(second).size() == 3);
        // Row 1 is the second language; its code en must end up in the document text checked
        // below.
        rows(second).get(1).performClick();
        // The upload is done when the activity's credit becomes 2, which must match the server's
        // record.
        waitFor(() -> activity.credit == 2);
        assertEquals("اعتبار شما: 2 عکس", activity.creditText.getText().toString());
        assertEquals(2, server.creditOf(phone));
        View tile = tiles(activity).get(0);
        // After the upload the tile's loading animation is hidden and it shows a date.
        assertEquals(View.GONE, tile.findViewById(R.id.lottieLoading).getVisibility());
        assertFalse(dateOf(tile).isEmpty());
        tile.performClick();
        AdItem opened = shadowOf(activity).getNextStartedActivity().getParcelableExtra(DetailActivity.EXTRA_IMAGE_MODEL);
        // The document text must mention the chosen language code; on failure the text itself is
        // printed.
        assertTrue(opened.getText(), opened.getText().contains("زبان en"));
    }

    /** Picks an image from the gallery, runs the crop screen it starts, and hands its result back. */
    private static void crop(MainActivity activity) throws Exception {
        // 1004 is the gallery picker's request code, as cameraAndGallery shows; RESULT_OK with a
        // file Uri makes the activity start UCrop for that file.
        activity.onActivityResult(1004, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pngFile())));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, started.requestCode);
        // The real UCropActivity is built from the started intent and waits until its crop view
        // has a drawable before the crop menu item is clicked.
        UCropActivity screen = Robolectric.buildActivity(UCropActivity.class, started.intent).setup().get();
        waitFor(() -> ((ImageView) screen.findViewById(R.id.image_view_crop)).getDrawable() != null);
        shadowOf(screen).clickMenuItem(R.id.menu_crop);
        waitFor(screen::isFinishing);
        // On failure the message shows UCrop's error from the result intent.
        assertEquals(String.valueOf(UCrop.getError(shadowOf(screen).getResultIntent())),
                Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Hands the crop result back under REQUEST_CROP, then drains the looper so the activity's
        // follow-up work runs.
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    private static List<View> rows(Dialog dialog) {
        // An empty list is returned while the dialog has no RecyclerView yet, so waitFor can keep
        // polling titles.
        RecyclerView list = findRecycler(dialog.findViewById(R.id.container_custom_view));
        List<View> rows = new ArrayList<>();
        if (list == null) return rows;
        // Measures and lays out at 800 by 1200 so each row gets a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        return rows;
    }

    private static List<String> titles(Dialog dialog) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(dialog))
            titles.add(((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        return titles;
    }

    /**
     * Depth-first search that returns the first RecyclerView found, or null when none is below the
     * view.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void creditGates() throws Exception {
        String phone = "09120000103";
        String token = signIn(phone);
        // With zero credit, both capture buttons open the no-credit dialog and start nothing.
        server.setCredit(phone, 0);
        MainActivity activity = open();
        assertEquals(View.VISIBLE, activity.emptyText.getVisibility());
        assertEquals("اعتبار شما: 0 عکس", activity.creditText.getText().toString());

        activity.galleryLayout.performClick();
        Dialog noCredit = TestSupport.latestDialog();
        assertTrue(noCredit.isShowing());
        activity.cameraLayout.performClick();
        noCredit = TestSupport.latestDialog();
        // The recharge button is the second child of the first child of lytCustomView; it must
        // read increase_credit, close the dialog and open the Google ProfileActivity.
        View recharge = ((ViewGroup) ((ViewGroup) noCredit.findViewById(R.id.lytCustomView)).getChildAt(0)).getChildAt(1);
        assertEquals(activity.getString(R.string.increase_credit), ((TextView) recharge).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        recharge.performClick();
        assertFalse(noCredit.isShowing());
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the balance request fails: the credit stays unknown and a tap offers to ask again
        app.common.ui.Preferences.putString("API_TOKEN", "unknown");
        // The invalid token stored just before makes this new activity's balance request fail.
        MainActivity unknown = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first activity is used only to look up the string; both read the same resources.
        waitFor(() -> activity.getString(R.string.error_your_credit_info_not_received).equals(TestSupport.latestToastText()));
        assertEquals(-1, unknown.credit);
        unknown.cameraLayout.performClick();
        Dialog retry = TestSupport.latestDialog();
        assertEquals(activity.getString(R.string.error_your_credit_info_not_received), TestSupport.dialogText(retry, R.id.txt_message));
        // The retry dialog shows the credit error as its message and try_again on its ok button.
        assertEquals(activity.getString(R.string.try_again), TestSupport.dialogText(retry, R.id.btn_ok));
        // The valid token and a credit of 3 are restored before retrying, so success shows as
        // credit 3.
        app.common.ui.Preferences.putString("API_TOKEN", token);
        server.setCredit(phone, 3);
        retry.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> unknown.credit == 3);
    }

    @Test
    public void cameraAndGallery() throws Exception {
        signIn("09120000104");
        MainActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);

        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // A resolvable capture activity is registered so the camera intent can be resolved.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(capture, camera);
        activity.cameraLayout.performClick();
        // The camera path asks for write-storage and camera permissions, in this order.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                List.of(asked.requestedPermissions));
        ShadowActivity.IntentForResult prompt = shadow.getNextStartedActivityForResult(); // not the camera yet
        // The permission prompt is itself started for a result, here with code 1001, and grant
        // answers it.
        assertEquals(1001, prompt.requestCode);
        grant(activity, asked, prompt.intent);
        // Only after the grant does the capture intent start, with code 1002.
        ShadowActivity.IntentForResult shot = shadow.getNextStartedActivityForResult();
        assertEquals(1002, shot.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture output Uri comes from the app's file provider authority.
        assertEquals("ir.norleria.android.fileprovider", output.getAuthority());

        activity.galleryLayout.performClick();
        asked = shadow.getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                List.of(asked.requestedPermissions));
        prompt = shadow.getNextStartedActivityForResult(); // not the picker yet
        // The gallery path uses code 1005 for its permission prompt and then 1004 for a chooser
        // wrapping ACTION_PICK.
        assertEquals(1005, prompt.requestCode);
        grant(activity, asked, prompt.intent);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(1004, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        assertEquals(Intent.ACTION_PICK, ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    /** Grants what was asked and answers the permission prompt as the platform does. */
    private static void grant(MainActivity activity, ShadowActivity.PermissionsRequest request, Intent prompt) {
        // Permissions are granted on the application shadow before the answer, so checks made
        // after the result see them.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[request.requestedPermissions.length]);
        // Delivers the answer to the activity as the result for the prompt intent.
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, answer);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void delete() throws Exception {
        String token = signIn("09120000105");
        JSONObject kept = upload(token, "kept.png", "fa");
        JSONObject gone = upload(token, "gone.png", "fa");
        MainActivity activity = open();
        List<View> tiles = tiles(activity);

        // Tile 0 is gone, the later upload; a long press asks for confirmation, and OK deletes it
        // until the list holds one item.
        tiles.get(0).performLongClick();
        Dialog confirm = TestSupport.latestDialog();
        assertEquals(activity.getString(R.string.do_you_want_to_delete_this_image), TestSupport.dialogText(confirm, R.id.txt_message));
        confirm.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> activity.imagesView.getAdapter().getItemCount() == 1);
        // The server's own list confirms which document was removed.
        String list = get(token, "/api/v1/documents");
        assertFalse(list.contains(gone.getString("id")));
        assertTrue(list.contains(kept.getString("id")));

        // already gone on the server: the reply is success:false and the tile stays
        delete(token, kept.getString("id"));
        // Deleting the document the server no longer has shows the try-again toast, keeps the tile
        // and hides its loading animation again.
        tiles(activity).get(0).performLongClick();
        TestSupport.latestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> activity.getString(R.string.error_warning_please_try_again).equals(TestSupport.latestToastText()));
        assertEquals(1, tiles(activity).size());
        assertEquals(View.GONE, tiles(activity).get(0).findViewById(R.id.lottieLoading).getVisibility());
    }

    /**
     * Direct authorized GET that returns the raw response body.
     */
    private static String get(String token, String path) throws Exception {
        return HTTP.newCall(new Request.Builder().url(server.getBaseUrl() + path)
                .header("Authorization", "Bearer " + token).build()).execute().body().string();
    }

    /**
     * Direct authorized DELETE; the response is closed because its body is not needed.
     */
    private static void delete(String token, String id) throws Exception {
        HTTP.newCall(new Request.Builder().url(server.getBaseUrl() + "/api/v1/documents/" + id)
                .header("Authorization", "Bearer " + token).delete().build()).execute().close();
    }
}
