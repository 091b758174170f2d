package ir.norleria.android;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Android's Toast.makeText takes a null text (ToastMaker passes null and shows its own view);
 * Robolectric's shadow does not, so null is handed on as empty text.
 */
@Implements(Toast.class)
public class ShadowPlainToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Only null is replaced. Any other text is passed on as it is.
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
