/*
 * Main screen that lists the user's images in a two-row horizontal grid, shows their credit,
 * filters the list by a query kept in DataViewModel, and runs the add-image pipeline. A camera or
 * gallery tap first passes a credit check, then permissions, then the camera or picker.
 * onActivityResult turns each result into the shared imagePath and bitmap fields, sends the image
 * through UCrop, and calls startUpload once a cropped bitmap exists. startUpload adds a
 * placeholder tile, asks for the text language, and uploads the file at imagePath through a
 * MutableLiveData that the tile observes. onCreate must create the view model before any load,
 * because every load observes its LiveData.
 */
package ir.norleria.android.views.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.mindorks.placeholderview.Builder;
import com.mindorks.placeholderview.PlaceHolderView;
import com.yalantis.ucrop.UCrop;

import app.model.ViewItem;
import app.model.AdItem;
import app.model.LanguageItem;
import app.remote.BaseRepository;
import app.common.ui.DialogManager;
import app.common.ui.DisplayUtils;
import app.common.ui.LayoutParamsFactory;
import app.common.ui.MediaUtils;
import app.common.ui.ValidationUtils;
import ui.viewmodel.DataViewModel;
import ui.activity.BaseActivity;
import app.ui.toast.ToastMaker;
import app.ui.dialog.ConfirmDialog;

import ir.norleria.android.R;
import ir.norleria.android.views.activities.google.ProfileActivity;
import ir.norleria.android.views.adapters.ImageAdapter;
import ir.norleria.android.views.adapters.LanguageAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that onRequestPermissionsResult and onActivityResult match to tell the
     * returning flows apart.
     */
    private static final int INTENT_ID_PERMISSION_CAMERA = 1001;
    private static final int INTENT_ID_CAMERA = 1002;
    public static final int INTENT_ID_PERMISSION_GALLERY = 1005;
    public static final int INTENT_ID_GALLERY = 1004;

    public EditText searchField;
    public TextView creditText, emptyText;
    public PlaceHolderView imagesView;
    /**
     * -1 means the count is not known, either before the first load or after a failed one.
     * checkCreditThen handles it apart from zero.
     */
    public int credit = -1;
    public FrameLayout cameraLayout, galleryLayout;
    public ImageButton searchButton, supportButton;
    public DataViewModel viewModel;
    /**
     * Path of the current image. createImageFile, handleImageUri and copyUriToFile write it, and
     * loadBitmap, startCrop and uploadWithLanguage read it, so each step relies on the one before
     * having set it.
     */
    public String imagePath;
    /**
     * Last decoded image; startUpload wraps it in the AdItem shown by the new tile.
     */
    public Bitmap bitmap;

    /**
     * Receives the view model's answer for a delete. True drops the tile; false keeps it, ends its
     * loading state and shows a retry toast.
     */
    private void onImageDeleted(ImageAdapter adapterToRemove, Boolean delete) {
        if (delete) {
            imagesView.removeView(adapterToRemove);
        } else {
            adapterToRemove.hideLoadingView();
            ToastMaker.makeToast(this, getString(R.string.error_warning_please_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The tile stays in its loading state until the observed result reaches onImageDeleted.
     */
    private void deleteImageFromServer(ImageAdapter adapterToRemove, AdItem adItem) {
        adapterToRemove.showLoadingView();

        viewModel.observeItemExists(adItem.getId()).observe(this, (delete) ->
                onImageDeleted(adapterToRemove, delete));
    }

    /**
     * Reached from a long click on a tile; deletion starts only after the user confirms.
     */
    private void confirmDelete(ImageAdapter adapterToRemove, AdItem adItem) {
        DialogManager.getInstance().showConfirmDialog(true,
                getString(R.string.do_you_want_to_delete_this_image),
                () -> deleteImageFromServer(adapterToRemove, adItem));
    }

    /**
     * Closes the no-credit dialog before opening the profile screen, so the dialog is not still
     * showing when the user returns.
     */
    private void onRechargeClick(View view) {
        DialogManager.getInstance().dismissDialog();
        openProfile();
    }

    /**
     * Runs when a language row is tapped. The item gets the chosen locale as its subtitle, and
     * setValue notifies the tile observer before the upload starts. The upload is skipped when
     * imagePath is empty, and the tile then keeps its placeholder.
     */
    private void uploadWithLanguage(ConfirmDialog confirmDialog, MutableLiveData<AdItem> liveData, LanguageItem languageItem) {
        confirmDialog.dismiss();

        AdItem adItem = liveData.getValue();
        if (adItem != null) {
            adItem.setSubtitle(languageItem.getLocale());
            liveData.setValue(adItem);
        }

        if (!ValidationUtils.isEmptyString(imagePath)) {
            viewModel.importFile(new File(imagePath),
                    liveData);
        }
    }

    /**
     * Called when the language list arrives; each row carries its own item into
     * uploadWithLanguage. A null or empty list closes the dialog without uploading.
     */
    private void populateLanguages(ConfirmDialog confirmDialog, MutableLiveData<AdItem> liveData,
                                   PlaceHolderView languagesView, FrameLayout frame,
                                   LottieAnimationView lottieAnimationView, List<LanguageItem> languages) {
        if (!ValidationUtils.isEmptyList(languages)) {
            for (LanguageItem item : languages) {
                languagesView.addView(new LanguageAdapter(item, () -> {
                    uploadWithLanguage(confirmDialog, liveData, item);
                }));
            }
            // The list goes into the same frame as the loader, and the loader is hidden once the
            // rows are in place.
            frame.addView(languagesView);
            lottieAnimationView.setVisibility(View.GONE);
        } else {
            confirmDialog.dismiss();
        }
    }

    /**
     * Cancelling the language choice removes the placeholder tile that startUpload added, since
     * nothing will be uploaded for it.
     */
    private void onLanguageCancel(ConfirmDialog confirmDialog,
                                  ImageAdapter adapterToRemove, Dialog dialog) {
        confirmDialog.dismiss();
        imagesView.removeView(adapterToRemove);
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * Observer of the upload LiveData. A non-null item refreshes the tile and reloads credit, so
     * the shown count follows the upload. Null means the upload failed, and the tile is removed
     * with a toast. In both cases the empty text is updated afterwards.
     */
    private void onImageUploaded(ImageAdapter adapter, AdItem item) {
        if (item != null) {
            adapter.updateContent(item);
            imagesView.refreshView(adapter);
            loadCredit();
        } else {
            imagesView.removeView(adapter);
            ToastMaker.makeToast(this, getString(R.string.error_warning_please_try_again), Toast.LENGTH_LONG).show();
        }
        updateEmptyState();
    }

    /**
     * A value of -1 or below counts as not received and shows a toast; any value from 0 up is
     * displayed.
     */
    private void onCreditLoaded(Integer creditValue) {
        credit = creditValue;
        if (credit > -1) {
            showCredit();
        } else {
            ToastMaker.makeToast(this, getString(R.string.error_your_credit_info_not_received), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the grid first, so a new result set replaces the earlier one rather than adding to
     * it. A null or empty list shows the empty text instead.
     */
    private void showImages(List<AdItem> items) {
        imagesView.removeAllViews();

        if (!ValidationUtils.isEmptyList(items)) {
            addImages(items);
            imagesView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            imagesView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }

        hideLoading();
    }

    private void onSupportClick(View view) {
        showSupportDialog();
    }

    private void onSearchClick(View view) {
        toggleSearch();
    }

    /**
     * Returns true for every editor action, so the keyboard's action key always runs the search
     * and consumes the event.
     */
    private boolean onSearchAction(TextView textView, int actionId, KeyEvent keyEvent) {
        performSearch();
        DisplayUtils.hideKeyboard(searchField);
        return true;
    }

    private void pickFromGallery() {
        MediaUtils.pickImage(this);
    }

    /**
     * When no app handles ACTION_IMAGE_CAPTURE, only a toast is shown.
     */
    public final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                if (photoFile != null) {
                    // The camera app writes into this content URI. The authority string must match
                    // a FileProvider the app declares, otherwise getUriForFile throws
                    // IllegalArgumentException and the catch shows the toast.
                    Uri photoURI = FileProvider.getUriForFile(this,
                            "ir.norleria.android.fileprovider",
                            photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // The result returns to onActivityResult with INTENT_ID_CAMERA, where the
                    // photo is read back through imagePath.
                    startActivityForResult(intent, INTENT_ID_CAMERA);
                }
            } catch (IOException | IllegalArgumentException ex) {
                // The file could not be created or shared
                ToastMaker.makeToast(this, getString(R.string.error_warning_please_try_again), Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastMaker.makeToast(this, getString(R.string.error_warning_please_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A non-empty imagePath replaces currentUri, which lets the camera flow pass Uri.EMPTY. The
     * cropped image goes to a cache file named by the current millisecond, and the result comes
     * back to onActivityResult with UCrop.REQUEST_CROP.
     */
    public final void startCrop(Uri currentUri) {
        String destinationFileName = String.valueOf(System.currentTimeMillis());
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));

        if (!ValidationUtils.isEmptyString(imagePath)) {
            currentUri = Uri.fromFile(new File(imagePath));
        }

        // Crop options
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setActiveWidgetColor(getResources().getColor(R.color.colorAccent));

        UCrop intent = UCrop.of(currentUri, destinationUri);
        // Keeps the crop frame at the source image's aspect ratio.
        intent.useSourceImageAspectRatio();
        intent.withOptions(options);
        intent.start(this);
    }

    public final void openProfile() {
        startActivity(ProfileActivity.createIntent(this));
    }

    /**
     * The first tap only reveals and focuses the field; a tap while it is visible runs the search.
     * closeSearchIfOpen is what hides it again.
     */
    public final void toggleSearch() {
        if (searchField.getVisibility() != View.VISIBLE) {
            searchField.setVisibility(View.VISIBLE);
            searchField.requestFocus();
            DisplayUtils.showKeyboard(searchField);
        } else {
            performSearch();
        }
    }

    public final void handleImageUri(Uri uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File file;
            if (uri.toString().startsWith("file://")) {
                file = new File(uri.getPath());
            } else {
                String path = MediaUtils.getFilePathFromUri(uri);
                file = new File(path);
            }

            if (file.exists()) {
                imagePath = file.getAbsolutePath();
                loadBitmap();
            }
        } else {
            // From Q on, the bitmap is decoded from a file descriptor, and the content is copied
            // into the cache so that imagePath still points to a readable file.
            bitmap = decodeUri(uri);
            copyUriToFile(uri);
        }
    }

    /**
     * Builds the credit label so that only the number is coloured, between fixed prefix and suffix
     * texts.
     */
    public final void showCredit() {
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        // main text
        sb.append("اعتبار شما: ");

        // colored text
        final int start = sb.length();
        final String creditValue = String.valueOf(credit);
        sb.append(creditValue);
        sb.append(" عکس");
        final int color = getResources().getColor(R.color.colorAccent);
        @SuppressLint("ResourceAsColor") final ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        // With credit 12, start is the length of the prefix and the span covers 2 characters,
        // leaving the suffix uncoloured.
        sb.setSpan(fcs, start, start + creditValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        creditText.setText(sb);
    }

    /**
     * Tags the item with the current query before building its tile, and makes a long click on the
     * tile ask to delete it. The tile is returned so callers can scroll to it or update it later.
     */
    public final ImageAdapter addImageView(AdItem item) {
        item.setKeyword(viewModel.getQuery());
        ImageAdapter adapter = new ImageAdapter(this, item);
        imagesView.addView(adapter);
        adapter.setLongClickRunnable(() -> confirmDelete(adapter, item));
        return adapter;
    }

    /**
     * The scroll runs only when the grid holds exactly these items, as after showImages has
     * cleared it. With 5 items it scrolls to position 4.
     */
    public final void addImages(List<AdItem> items) {
        for (AdItem item : items) {
            addImageView(item);
        }

        if (imagesView.getViewResolverCount() == items.size())
            imagesView.smoothScrollToPosition(items.size() - 1);
    }

    /**
     * The LiveData already holds the placeholder item when observe is called. LiveData hands that
     * value to the new observer once the activity is active, so onImageUploaded also runs for the
     * placeholder. Every later setValue, from the language choice or from importFile, reaches the
     * same observer and the same tile.
     */
    public final void startUpload() {
        MutableLiveData<AdItem> uploadAd = new MutableLiveData<>();

        // add adapter
        AdItem item = new AdItem(bitmap);
        uploadAd.setValue(item);
        ImageAdapter uploadAdapter = addImageView(item);
        imagesView.smoothScrollToPosition(imagesView.getViewResolverPosition(uploadAdapter));
        updateEmptyState();

        // handle adapter changes
        uploadAd.observe(this, (AdItem responseItem) ->
                onImageUploaded(uploadAdapter, responseItem));

        // choose the text language, then upload
        showLanguageDialog(uploadAd, uploadAdapter);
    }

    /**
     * Stores the field text as the view model query and reloads the grid, so the results follow
     * the query even when it is empty.
     */
    public final void performSearch() {
        viewModel.setQuery(searchField.getText().toString());
        loadImages();
    }

    /**
     * Storage is added to the request only when it is missing, but a request is made only when the
     * camera is missing. When the camera is granted, the camera opens at once whatever the storage
     * state.
     */
    public final void requestCameraPermission() {
        int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int hasExternalStoragePermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> permissions = new ArrayList<>();
        if (hasExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);

            if (!permissions.isEmpty()) {
                // The answer arrives in onRequestPermissionsResult with
                // INTENT_ID_PERMISSION_CAMERA.
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), INTENT_ID_PERMISSION_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    /**
     * The ViewItem carries a white colour through setPosition and the warning animation asset
     * through setLabel, and its view is the layout built below. Padding and margins are raw
     * pixels, while setTextSize(17) is in scaled pixels.
     */
    public final void showNoCreditDialog() {
        ViewItem viewItem = new ViewItem();
        viewItem.setPosition(getResources().getColor(R.color.material_white));
        viewItem.setLabel("lotties/warning.json");

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(LayoutParamsFactory.frameLayoutParamsWithGravity(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(this);
        textView.setLayoutParams(LayoutParamsFactory.linearLayoutParamsWithGravity(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        textView.setPadding(25, 8, 25, 8);
        textView.setText(getString(R.string.error_your_credit_is_over_please_recharge));
        textView.setTextColor(getResources().getColor(R.color.material_grey900));
        textView.setTextSize(17);
        textView.setTypeface(DisplayUtils.getTypeface("fonts/IRANSansMobile(FaNum)_Light.ttf"));

        Button button = new Button(this);
        LinearLayout.LayoutParams buttonParams = LayoutParamsFactory.linearLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = 35;
        buttonParams.bottomMargin = 35;
        buttonParams.setMarginStart(35);
        buttonParams.setMarginEnd(35);
        button.setLayoutParams(buttonParams);
        button.setBackground(getResources().getDrawable(R.drawable.bg_pink_rounded_15sdp));
        button.setText(getString(R.string.increase_credit));
        button.setTextColor(getResources().getColor(R.color.material_white));
        button.setTypeface(DisplayUtils.getTypeface("fonts/IRANSansMobile(FaNum)_Medium.ttf"));

        linearLayout.addView(textView);
        linearLayout.addView(button);

        viewItem.setView(linearLayout);
        // The button closes this dialog and opens the profile screen through onRechargeClick.
        button.setOnClickListener(this::onRechargeClick);

        DialogManager.getInstance().showCustomDialog(true, viewItem);
    }

    /**
     * Gate for the camera and gallery actions. With credit -1 it offers a retry that reloads
     * credit without running the action. Above 0, for example 3, the action runs. Zero, or any
     * other value, shows the no-credit dialog.
     */
    public final void checkCreditThen(Runnable runnable) {
        if (credit == -1) {
            showConfirmDialog(true,
                    getString(R.string.error_your_credit_info_not_received),
                    getString(R.string.try_again),
                    this::loadCredit);
        } else if (credit > 0) {
            runnable.run();
        } else {
            showNoCreditDialog();
        }
    }

    /**
     * The dialog opens at once with a looping loader in its frame. populateLanguages fills in the
     * language list when observeHistory delivers it, and Cancel removes the placeholder tile
     * passed in.
     */
    public final void showLanguageDialog(MutableLiveData<AdItem> liveData, ImageAdapter adapterToRemove) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.buildAlertDialog(false);

        FrameLayout frame = new FrameLayout(this);

        PlaceHolderView languagesView = new PlaceHolderView(this);
        languagesView.getBuilder().setLayoutManager(new LinearLayoutManager(this));
        languagesView.setLayoutParams(LayoutParamsFactory.frameLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        frame.setLayoutParams(LayoutParamsFactory.linearLayoutParamsWithWeight(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));

        confirmDialog.setTitle("انتخاب زبان متن");
        confirmDialog.setMessage(null);
        confirmDialog.setCustomView(frame);
        confirmDialog.setNegativeButton(getString(R.string.cancel), (Dialog dialog) ->
                onLanguageCancel(confirmDialog, adapterToRemove, dialog));
        confirmDialog.show();

        LottieAnimationView lottieAnimationView =
                new LottieAnimationView(this);

        lottieAnimationView.setAnimation("lotties/sand_clock_loader.json");
        // Scales the animation to 0.2 of its size inside the frame.
        lottieAnimationView.setScale(0.2f);
        lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        lottieAnimationView.playAnimation();

        frame.addView(lottieAnimationView);

        // observe list of languages
        viewModel.observeHistory().observe(this, (List<LanguageItem> languages) ->
                populateLanguages(confirmDialog, liveData, languagesView, frame,
                        lottieAnimationView, languages));
    }

    /**
     * With zero tiles the grid is hidden and the empty text shown. Otherwise the grid is shown
     * only if it was hidden, and an already visible grid is left as it is.
     */
    public final void updateEmptyState() {
        if (imagesView.getViewResolverCount() == 0) {
            imagesView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else if (imagesView.getVisibility() != View.VISIBLE) {
            imagesView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Used by onBackPressed: it returns true when an open search field was closed, so the back
     * press is consumed. A non-empty query is cleared and the full list reloaded; an empty query
     * needs no reload.
     */
    public final boolean closeSearchIfOpen() {
        if (searchField.getVisibility() == View.VISIBLE) {
            searchField.setVisibility(View.GONE);
            DisplayUtils.hideKeyboard(searchField);

            if (!ValidationUtils.isEmptyString(viewModel.getQuery())) {
                searchField.getText().clear();
                performSearch();
            }
            return true;
        }

        return false;
    }

    /**
     * Does nothing when imagePath is empty. RGB_565 uses two bytes per pixel instead of four,
     * which halves memory for the full-size decode.
     */
    public final void loadBitmap() {
        if (ValidationUtils.isEmptyString(imagePath)) return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;

        // decodeFile returns null when the file cannot be decoded. That null is stored, so
        // onActivityResult skips the upload after a crop.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        MediaUtils.bitmapToBase64(bitmap, 100);

        this.bitmap = bitmap;
    }

    /**
     * Copies in 1 KB chunks into a cache file named by the current millisecond. imagePath is set
     * in finally only if the copy completed; a failed copy clears it.
     */
    public final void copyUriToFile(Uri uri) {
        InputStream sourceStream = null;
        OutputStream targetStream = null;
        File destinationFile = null;
        try {
            sourceStream = getContentResolver().openInputStream(uri);
            String destinationFileName = String.valueOf(System.currentTimeMillis());

            destinationFile = new File(getCacheDir(), destinationFileName);
            targetStream = new FileOutputStream(destinationFile);
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 only at the end of the stream. len limits each write, so a short
            // final chunk is copied exactly.
            while ((len = sourceStream.read(buf)) != -1) {
                targetStream.write(buf, 0, len);
            }
        } catch (IOException | NullPointerException e) {
            // Clearing destinationFile stops the finally block from recording a partial copy as
            // imagePath.
            e.printStackTrace();
            Log.e("Test", "copyFileFromUri: " + e.getMessage());
            destinationFile = null;
            this.imagePath = null;
        } finally {
            try {
                if (targetStream != null) targetStream.close();
                if (sourceStream != null) sourceStream.close();
                // If a close throws before this line, imagePath is left as it was.
                if (destinationFile != null)
                    this.imagePath = destinationFile.getAbsolutePath();
            } catch (IOException e) {
                Log.e("Test", "copyFileFromUri: " + e.getMessage());
            }
        }
    }

    /**
     * The name prefix is JPEG_ plus a timestamp to the second. createTempFile adds its own unique
     * part, so two photos taken in the same second still get different files. The file sits in the
     * app's external pictures directory.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the captured photo can be decoded and cropped
        this.imagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Returns null when the URI cannot be opened; the descriptor is closed after decoding.
     */
    public final Bitmap decodeUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            ParcelFileDescriptor parcelFileDescriptor =
                    getContentResolver().openFileDescriptor(uri, "r");
            bitmap = BitmapFactory.decodeFileDescriptor(
                    parcelFileDescriptor.getFileDescriptor());
            parcelFileDescriptor.close();
        } catch (IOException e) {
            return null;
        }
        return bitmap;
    }

    /**
     * Adds an observer that passes each delivered count to onCreditLoaded. It is called at start,
     * after uploads and from the retry in checkCreditThen.
     */
    public final void loadCredit() {
        viewModel.observeCount().observe(this, this::onCreditLoaded);
    }

    /**
     * The loading indicator shown here is hidden by showImages when the list arrives.
     */
    public final void loadImages() {
        showLoading(true);
        viewModel.observeItems().observe(this, this::showImages);
    }

    /**
     * Must run after setContentView, since it looks views up in the inflated layout.
     */
    public final void initViews() {
        supportButton = findViewById(R.id.btnSupport);
        searchButton = findViewById(R.id.btnSearch);
        searchField = findViewById(R.id.edtSearch);
        imagesView = findViewById(R.id.phvImages);
        creditText = findViewById(R.id.txtCredit);
        emptyText = findViewById(R.id.txtEmpty);
        cameraLayout = findViewById(R.id.lytCamera);
        galleryLayout = findViewById(R.id.lytGallery);

        // prepare imagesView
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
        Builder builder = imagesView.getBuilder();
        builder.setHasFixedSize(true);
        // Span count 2 with horizontal orientation lays the tiles out in two rows that scroll
        // sideways.
        builder.setLayoutManager(gridLayoutManager);

        // setup on click events
        cameraLayout.setOnClickListener(this);
        // Camera and gallery taps go through onClick, so both pass the credit check; the other
        // controls use method references.
        galleryLayout.setOnClickListener(this);
        supportButton.setOnClickListener(this::onSupportClick);
        searchButton.setOnClickListener(this::onSearchClick);
        searchField.setOnEditorActionListener(this::onSearchAction);
    }

    /**
     * NewInstanceFactory builds DataViewModel with its no-argument constructor, and initRepository
     * prepares it before onCreate makes any observe call.
     */
    public final void initViewModel() {
        ViewModelProvider vmp = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory());
        viewModel = vmp.get(DataViewModel.class);
        viewModel.initRepository();
    }

    /**
     * Only RESULT_OK is handled. For the camera, the photo is already at imagePath from
     * createImageFile, so it is decoded and cropped from there. For the gallery, the URI becomes
     * imagePath and bitmap before cropping. For a crop, the output replaces both, and the upload
     * starts only if a bitmap was decoded. Any RuntimeException in these steps is reported and
     * shown as a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == INTENT_ID_CAMERA) {
                    // create bitmap
                    loadBitmap();
                    startCrop(Uri.EMPTY);
                } else if (requestCode == INTENT_ID_GALLERY) {
                    if (data != null) {
                        final Uri uri = data.getData();
                        handleImageUri(uri);
                        startCrop(uri);
                    }
                } else if (requestCode == UCrop.REQUEST_CROP) {
                    if (data != null) {
                        final Uri uri = UCrop.getOutput(data);
                        handleImageUri(uri);

                        if (bitmap != null) startUpload();
                    }
                }
            } catch (RuntimeException e) {
                // show error message
                BaseRepository.reportError(e.getMessage());
                // A duration of 0 is Toast.LENGTH_SHORT.
                ToastMaker.makeToast(this, getString(R.string.error_warning_please_try_again),
                        0).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!closeSearchIfOpen()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgProfile:
                openProfile();
                break;
            case R.id.lytCamera:
                checkCreditThen(this::requestCameraPermission);
                break;
            case R.id.lytGallery:
                checkCreditThen(this::pickFromGallery);
                break;
        }
    }

    /**
     * The layout is set before initViews looks up its views, and the view model is created before
     * loadImages and loadCredit observe it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // init
        initViewModel();
        initViews();

        // retrieve info from server
        loadImages();
        loadCredit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case INTENT_ID_PERMISSION_CAMERA:
                // retry only once the camera is allowed, otherwise a denial would ask again endlessly
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    requestCameraPermission();
                }
                return;
            // The gallery case opens the picker whatever the grant results say.
            case INTENT_ID_PERMISSION_GALLERY:
                MediaUtils.pickImage(this);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
