/*
 * Drives the launcher and the sign-in screen against the shared server. With no stored token, the
 * launcher opens the sign-in screen, and after signIn it opens the main screen. When the server
 * reports a newer version, it shows an update dialog, optional or forced depending on the minimum
 * version. The launcher also opens nothing if it is left before its delay runs out. The sign-in
 * test walks through the phone checks, a wrong code and then the right one, using the binding's
 * field names as they stand.
 */
package ir.norleria.android;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.common.ui.Preferences;

import ir.norleria.android.views.activities.AuthorizationActivity;
import ir.norleria.android.views.activities.MainActivity;
import ir.norleria.android.views.activities.SplashActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's routing by token and update, and signing in with a phone and its code. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerTestBase {

    /** Starts the launcher, lets its second pass and waits until it opens a screen or a dialog. */
    private static ShadowActivity splash() {
        // Clearing the recorded dialogs makes getLatestDialog reflect only this launch.
        ShadowDialog.reset();
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Advancing the looper clock by one second runs the launcher's delayed step. The wait
        // after it covers the version check, which goes over HTTP.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> splash.peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
        return splash;
    }

    private static String opened(ShadowActivity activity) {
        // getNextStartedActivity consumes the intent, so a second call on the same shadow sees the
        // next start, if any.
        return activity.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theLauncherRoutesBySignInAndUpdate() throws Exception {
        // No token is stored yet, so the launcher opens the sign-in screen.
        assertEquals(AuthorizationActivity.class.getName(), opened(splash()));
        signIn("09121110000");
        assertEquals(MainActivity.class.getName(), opened(splash()));
        try {
            // Raising the latest version to 19, from the 18 restored below, makes the launcher
            // show an update dialog that can be cancelled.
            server.setLatestVersion(19);
            ShadowActivity splash = splash();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_ok).getVisibility());
            // Cancelling the optional update lets the launcher go on to the main screen.
            dialog.findViewById(R.id.btn_cancel).performClick();
            assertEquals(MainActivity.class.getName(), opened(splash));

            // A minimum of 19 makes the update forced: the dialog cannot be cancelled, it has no
            // cancel button, and no screen opens until OK sends a view intent to the update URL.
            server.setMinimumVersion(19);
            server.setUpdateUrl("http://example.org/new.apk");
            splash = splash();
            dialog = ShadowDialog.getLatestDialog();
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
            assertNull(splash.peekNextStartedActivity());
            dialog.findViewById(R.id.btn_ok).performClick();
            assertEquals("http://example.org/new.apk", splash.getNextStartedActivity().getDataString());
        } finally {
            // The server is static and shared by every later test, so its version settings are put
            // back even when an assertion fails.
            server.setLatestVersion(18);
            server.setMinimumVersion(1);
            server.setUpdateUrl(null);
        }
    }

    @Test
    public void theLauncherOpensNothingOnceLeftAndRoutesWhenBack() {
        ActivityController<SplashActivity> away = Robolectric.buildActivity(SplashActivity.class).setup();
        // Leaving before the delay fires means nothing opens, even after two seconds of looper
        // time.
        away.pause().stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(away.get()).peekNextStartedActivity());
        // On coming back, the routing runs again after one second and opens the sign-in screen.
        away.restart().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AuthorizationActivity.class.getName(), opened(shadowOf(away.get())));

        ActivityController<SplashActivity> back = Robolectric.buildActivity(SplashActivity.class).setup();
        // Once the launcher is destroyed, it must not open anything when its delay comes due.
        back.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(back.get()).peekNextStartedActivity());
    }

    @Test
    public void aPhoneGetsACodeAndTheRightCodeSignsIn() {
        AuthorizationActivity activity = Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
        // Idling runs whatever setup posted to the main looper before the first click.
        shadowOf(getMainLooper()).idle();
        // the binding's names are swapped: etCode holds the phone, btnContactSupport sends it
        activity.binding.btnContactSupport.performClick();
        shadowOf(getMainLooper()).idle();
        // An empty phone field gives the "write your phone" toast without contacting the server.
        assertEquals(activity.getString(R.string.error_please_write_your_phone_number), TestSupport.latestToastText());
        activity.binding.etCode.setText("12345");
        activity.binding.btnContactSupport.performClick();
        shadowOf(getMainLooper()).idle();
        // Five digits fail the +98 rule, so the "incorrect phone" toast shows.
        assertEquals(activity.getString(R.string.error_phone_number_is_not_correct), TestSupport.latestToastText());

        String phone = "09121234567";
        activity.binding.etCode.setText(phone);
        activity.binding.btnContactSupport.performClick();
        // The code layout appears only after the server's register reply is handled.
        waitFor(() -> activity.binding.lytCode.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.binding.crdLogin.getVisibility());
        int code = server.codeFor(phone);

        // etPhone holds the code; four characters submit it
        activity.binding.etPhone.setText(String.valueOf(code == 9999 ? 1000 : code + 1));
        // The code entered is one off, with 9999 wrapping to 1000 so that it stays four digits and
        // still submits. The server rejects it, so no token is stored and no screen opens.
        waitFor(() -> activity.getString(R.string.error_code_is_incorrect).equals(TestSupport.latestToastText()));
        assertFalse(Preferences.contains("API_TOKEN"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.binding.etPhone.setText(String.valueOf(code));
        // The right code makes the screen store the token, show the welcome toast, start the main
        // screen and finish.
        waitFor(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.welcome), TestSupport.latestToastText());
        assertTrue(Preferences.contains("API_TOKEN"));
        assertEquals(MainActivity.class.getName(), opened(shadowOf(activity)));
    }
}
