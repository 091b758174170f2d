package app.ui.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ir.norleria.android.R;

/**
 * Builds toasts from toast_layout with an optional icon, a message and a drawable background;
 * callers must call show() on the returned toast.
 */
public class ToastMaker {

    /**
     * @param context    context
     * @param message    message of toast
     * @param icon       if message contains an icon, must be existed in drawable folder
     * @param background background drawable resource of toast
     * @param duration   duration toast to be displayed
     * @return Toast object
     */
    public static Toast makeToast(Context context, CharSequence message, Integer icon, int background, int duration) {
        // The toast's own text stays null; the message is shown through the custom view set below.
        Toast toast = Toast.makeText(context, null, duration);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, since the toast window holds the view once it is set.
        View layout = inflater.inflate(R.layout.toast_layout,
                null);
        //initialize views
        ImageView imageView = layout.findViewById(R.id.toast_icon);
        TextView textView = layout.findViewById(R.id.toast_text);
        ViewGroup root = layout.findViewById(R.id.toast_root);
        // A null icon removes the image view from the layout, so only the text shows.
        if (icon == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(icon);
        }
        // background is a drawable resource id, not a colour.
        root.setBackground(androidx.core.content.ContextCompat.getDrawable(context, background));
        textView.setText(message);
        toast.setView(layout);
        return toast;
    }

    /**
     *
     * @param context context
     * @param message message of toast
     * @param duration duration toast to be displayed
     * @return Toast object
     */
    public static Toast makeErrorToast(Context context, CharSequence message, int duration) {
        return makeToast(context, message, R.drawable.ic_close_black_24dp,
                R.drawable.bg_red_rounded_20sdp, duration);
    }

    public static Toast makeSuccessToast(Context context, CharSequence message, int duration) {
        return makeToast(context, message, R.drawable.ic_check_black_24dp,
                R.drawable.bg_green_rounded_20sdp, duration);
    }

    /**
     * Plain toast without an icon.
     */
    public static Toast makeToast(Context context, CharSequence message, int duration) {
        return makeToast(context, message, null, R.drawable.bg_green_rounded_20sdp, duration);
    }


}
