/*
 * Robolectric tests of DetailActivity opened for one AdItem: the text and image tabs moving the
 * pager and swapping text colours, copying and sharing the text, and the refusal of both when the
 * text is empty. open() builds the item with the given text, a local image URL and status true,
 * starts the activity through DetailActivity.createIntent and drains the main looper. The btnCopy
 * and btnShare ids are looked up by name at runtime through getId.
 */
package ir.norleria.android;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.model.AdItem;
import ir.norleria.android.views.activities.DetailActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private DetailActivity open(String text) {
        AdItem item = new AdItem();
        item.setText(text);
        item.setUrl("http://127.0.0.1:9/none.png");
        item.setStatus(true);
        Context context = RuntimeEnvironment.getApplication();
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class,
                DetailActivity.createIntent(context, item)).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void tabsSwitchPagesAndSwapColours() {
        DetailActivity activity = open("متن شناخته شده");
        // The colours read at start are the selected one (text tab) and the unselected one (image
        // tab), used later to check the swap.
        int selected = activity.textButton.getCurrentTextColor();
        int unselected = activity.imageButton.getCurrentTextColor();
        assertEquals(0, activity.viewPager.getCurrentItem());
        TextView text = activity.findViewById(R.id.textView);
        assertEquals("متن شناخته شده", text.getText().toString());

        // The looper is drained so the page change has run before currentItem is read.
        activity.imageButton.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(selected, activity.imageButton.getCurrentTextColor());
        assertEquals(unselected, activity.textButton.getCurrentTextColor());

        // Tapping the image tab while it is already selected keeps its selected colour.
        activity.imageButton.performClick();
        assertEquals(selected, activity.imageButton.getCurrentTextColor());
        activity.textButton.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(selected, activity.textButton.getCurrentTextColor());
    }

    @Test
    public void copyPutsTheTextOnTheClipboardAndShareSendsIt() {
        DetailActivity activity = open("سلام دنیا");
        activity.findViewById(getId(activity, "btnCopy")).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first clip item must hold exactly the shown text.
        assertEquals("سلام دنیا", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(getId(activity, "btnShare")).performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // Sharing starts an ACTION_SEND intent with the text in EXTRA_TEXT.
        assertEquals("سلام دنیا", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyTextIsRefused() {
        DetailActivity activity = open("");
        assertEquals("", ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        activity.findViewById(getId(activity, "btnCopy")).performClick();
        // Empty text shows the text_not_coppied toast and leaves the clipboard without a clip.
        assertEquals(activity.getString(R.string.text_not_coppied), TestSupport.latestToastText());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(clipboard.hasPrimaryClip());

        activity.findViewById(getId(activity, "btnShare")).performClick();
        // Share with empty text starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Resolves an id by name through Resources.getIdentifier; the result is 0 when the app package
     * has no such id.
     */
    private static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
