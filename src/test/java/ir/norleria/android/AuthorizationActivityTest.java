/*
 * Robolectric tests of the sign-in screen: switching between the login and support panels, the
 * privacy-policy link opening a dialog, and the WhatsApp and Telegram buttons. Each test builds
 * the activity through open(), which runs the full lifecycle and drains the main looper. install()
 * registers a package with the shadow package manager; other test classes share it so the screen
 * sees that app as installed.
 */
package ir.norleria.android;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ir.norleria.android.views.activities.AuthorizationActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthorizationActivityTest {

    private AuthorizationActivity open() {
        AuthorizationActivity activity = Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
        // Runs the tasks queued on the main looper during setup before any test reads the views.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theTabsSwapPanelsAndTheSelectedLook() {
        AuthorizationActivity activity = open();
        Object loginLook = activity.binding.btnLogin.getBackground();
        activity.binding.btnSupport.performClick();
        // Two seconds of virtual time let the panel switch settle; canSwitchTabs is read
        // afterwards and must be true, so switching is allowed again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.binding.lytSupport.getVisibility());
        assertEquals(View.INVISIBLE, activity.binding.lytLogin.getVisibility());
        // The selected tab takes the very background object the login tab had at startup, so
        // selection moves that drawable between the buttons.
        assertSame(loginLook, activity.binding.btnSupport.getBackground());
        assertTrue(activity.canSwitchTabs);

        activity.binding.btnLogin.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.binding.lytLogin.getVisibility());
        assertEquals(View.INVISIBLE, activity.binding.lytSupport.getVisibility());
        assertSame(loginLook, activity.binding.btnLogin.getBackground());
        // After switching back, the support tab no longer holds the selected drawable.
        assertNotSame(loginLook, activity.binding.btnSupport.getBackground());
    }

    @Test
    public void thePrivacyLinkOpensThePolicy() {
        AuthorizationActivity activity = open();
        TextView link = activity.findViewById(R.id.txtPrivacyPolicy);
        Spanned text = (Spanned) link.getText();
        // Calls the first clickable span in the link text, as a tap on it would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);

        Dialog dialog = TestSupport.latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("سیاست حفظ حریم خصوصی", TestSupport.dialogText(dialog, R.id.txt_title));
        // The policy text is the first child of the dialog's custom-view container and must equal
        // the privacy_policy_text string.
        TextView policy = (TextView) ((android.view.ViewGroup) dialog.findViewById(R.id.container_custom_view)).getChildAt(0);
        assertEquals(activity.getString(R.string.privacy_policy_text), policy.getText().toString());
    }

    @Test
    public void whatsAppAndTelegramOpenWhenInstalledAndSaySoWhenNot() {
        AuthorizationActivity activity = open();
        activity.binding.btnWhatsapp.performClick();
        assertEquals(activity.getString(R.string.error_whatsapp_is_not_installed), TestSupport.latestToastText());
        activity.binding.btnTelegram.performClick();
        assertEquals(activity.getString(R.string.error_telegram_is_not_installed), TestSupport.latestToastText());
        // With neither app installed, both buttons only show their toasts and start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        install(activity, "com.whatsapp");
        install(activity, "org.telegram.messenger");
        activity.binding.btnWhatsapp.performClick();
        Intent whatsapp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // The WhatsApp intent targets the com.whatsapp package and carries the configured number
        // with an empty text parameter.
        assertEquals("https://api.whatsapp.com/send?phone=" + activity.getString(R.string.whatsapp_number) + "&text=",
                whatsapp.getDataString());
        activity.binding.btnTelegram.performClick();
        Intent telegram = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.telegram.messenger", telegram.getPackage());
        // The Telegram intent targets its app's package and opens the t.me link built from the
        // configured id.
        assertEquals("https://t.me/" + activity.getString(R.string.telegram_id), telegram.getDataString());
    }

    /**
     * A PackageInfo carrying only the package name is enough for the screen to treat that app as
     * installed.
     */
    static void install(android.content.Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
