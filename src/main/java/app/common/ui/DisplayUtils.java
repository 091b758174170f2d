package app.common.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import ir.norleria.android.Application;

/**
 * Keyboard, font, clipboard and dp helpers.
 */
public class DisplayUtils {

    public static void hideKeyboard(View view) {
        // getSystemService may return null, and then nothing happens. A view that isn't attached
        // has a null window token.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses the view first, since the keyboard only opens for the focused view.
     */
    public static void showKeyboard(View view) {
        // Focus must come first, otherwise the keyboard request has no focused view to open for.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Loads a font from the app's assets, e.g. "fonts/IRANSansMobile(FaNum)_Light.ttf"; needs
     * Application.appContext, so only after the application's onCreate.
     */
    public static Typeface getTypeface(String assetPath) {
        return Typeface.createFromAsset(Application.appContext.getAssets(), assetPath);
    }

    /**
     * Puts the text on the clipboard as the primary clip (plain text).
     */
    public static void copyToClipboard(Context context, String text) {
        // A null manager makes this a no-op. The text is also used as the clip label.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null)
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    /**
     * dp to pixels with the display density, rounded to the nearest pixel.
     */
    public static int dpToPixel(float dp) {
        // Uses the system resources, so this is the device display density, e.g. 10 dp at density
        // 2.75 gives 27.5, which rounds to 28 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
