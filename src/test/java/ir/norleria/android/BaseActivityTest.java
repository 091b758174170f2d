/*
 * Tests the behaviour that screens inherit from their base activity, using AuthorizationActivity
 * and ImageEditorActivity as concrete screens: the support dialog's messaging buttons, the dialog
 * shown when the network is lost, whose button finishes the activity, and the crop request the
 * image editor starts as soon as it opens.
 */
package ir.norleria.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ir.norleria.android.views.activities.ImageEditorActivity;
import ir.norleria.android.views.activities.AuthorizationActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What every screen inherits: the support dialog and the dialog shown when the network is lost. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void theSupportDialogOffersWhatsAppAndTelegram() {
        AuthorizationActivity activity = Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
        activity.showSupportDialog();
        Dialog dialog = TestSupport.latestDialog();
        assertTrue(dialog.isShowing());

        // Telegram is tapped while nothing is installed, so only the not-installed toast is
        // expected; WhatsApp is installed first so that its tap starts an activity.
        dialog.findViewById(R.id.btnTelegram).performClick();
        assertEquals(activity.getString(R.string.error_telegram_is_not_installed), TestSupport.latestToastText());
        AuthorizationActivityTest.install(activity, "com.whatsapp");
        dialog.findViewById(R.id.btnWhatsapp).performClick();
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void losingTheNetworkShowsADialogWhoseExitClosesTheApp() {
        ActivityController<AuthorizationActivity> controller = Robolectric.buildActivity(AuthorizationActivity.class).setup();
        AuthorizationActivity activity = controller.get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the disconnected state; the CONNECTIVITY_ACTION broadcast then
        // lets the activity react to it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        Dialog dialog = TestSupport.latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.error_internet_connection), TestSupport.dialogText(dialog, R.id.txt_message));
        // 0 is View.VISIBLE, so the dialog's button must be showing.
        assertFalse(dialog.findViewById(R.id.btn_ok).getVisibility() != 0);
        dialog.findViewById(R.id.btn_ok).performClick();
        // Tapping that button must finish the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theImageEditorSendsItsCropRequest() {
        ImageEditorActivity activity = Robolectric.buildActivity(ImageEditorActivity.class).setup().get();
        // The crop request is started during creation, so draining the looper is enough to find
        // it.
        shadowOf(getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult request =
                shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        assertEquals("true", request.intent.getStringExtra("crop"));
        assertEquals(1, request.requestCode);
    }
}
