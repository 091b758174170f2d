/*
 * Helpers for reading what the app shows in Robolectric tests: the text of the latest toast, the
 * latest dialog, and a TextView's text inside a dialog.
 */
package ir.norleria.android;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Reads what the app shows: its toasts carry their text in toast_layout, dialogs in their views. */
public class TestSupport {

    public static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // The app's toasts carry their own view, so the text is read from its toast_text view, not
        // from the toast's plain text. If no toast has been shown, null is returned.
        TextView text = toast.getView().findViewById(R.id.toast_text);
        return text.getText().toString();
    }

    public static Dialog latestDialog() {
        // Idling first lets a dialog that was posted but not yet shown become the latest one.
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    public static String dialogText(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
