/*
 * Checks the signed-in profile screen and the push and error-report paths against the shared test
 * server from ServerTestBase. Each test calls signIn first, because the token it stores in
 * Preferences is what the app's requests carry. The profile test sets a credit on the server,
 * opens ProfileActivity and reads the phone, the credit and the plan rows once they arrive over
 * HTTP. It then clicks a plan and expects a browser intent to the server's pay page. The second
 * test feeds the messaging service a new token and an error report, and waits for each to show up
 * on the server.
 */
package ir.norleria.android;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.ui.Preferences;
import app.remote.BaseRepository;
import ir.norleria.android.service.MyFirebaseMessagingService;
import ir.norleria.android.views.activities.google.ProfileActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTestBase {

    @Test
    public void profileShowsPhoneCreditAndPlansAndAPlanOpensTheZarinPalPage() throws Exception {
        signIn("09127770001");
        server.setCredit("09127770001", 7);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class,
                ProfileActivity.createIntent(Application.appContext)).setup().get();
        RecyclerView plans = activity.findViewById(R.id.phvPlans);
        // The plan list fills only after the HTTP reply is handled on the main looper, so waitFor
        // idles the looper until the three rows exist.
        waitFor(() -> plans.getChildCount() == 3);

        assertEquals("09127770001", ((TextView) activity.findViewById(R.id.txtPhone)).getText().toString());
        assertEquals("اعتبار شما: 7 عکس", ((TextView) activity.findViewById(R.id.txtCredit)).getText().toString());
        TextView amount = plans.getChildAt(1).findViewById(R.id.txtAmount);
        TextView quantity = plans.getChildAt(1).findViewById(R.id.txtQuantity);
        // The server's amount for this plan comes out grouped as 25,000, the same thousands format
        // RulesTest checks.
        assertEquals("25,000 تومان", amount.getText().toString());
        assertEquals("30\nعکس", quantity.getText().toString());

        plans.getChildAt(1).findViewById(R.id.crdMain).performClick();
        Intent[] opened = new Intent[1];
        // A lambda can only assign into an effectively final holder, so a one-element array
        // carries the started intent out of the wait.
        waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        // The data string is passed as the assertion message so that a failed match prints the
        // URL; the tail must be exactly 32 lowercase hex characters.
        assertTrue(opened[0].getDataString(), opened[0].getDataString().matches(
                "http://127\\.0\\.0\\.1:" + server.getPort() + "/pay/[0-9a-f]{32}"));
        // Only opening the pay page happens here, so the credit set above stays at 7.
        assertEquals(7, server.creditOf("09127770001"));
    }

    @Test
    public void aNewPushTokenIsStoredAndSentAndErrorReportsReachTheServer() throws Exception {
        signIn("09127770002");
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("push-token-42");
        // The token is in Preferences as soon as onNewToken returns, but the server only sees it
        // after a request, hence the wait below.
        assertEquals("push-token-42", Preferences.getString("PUSH_ID", null));
        waitFor(() -> "push-token-42".equals(server.pushIdOf("09127770002")));

        BaseRepository.reportError("camera failed");
        waitFor(() -> server.getLog().contains("[api] error report: camera failed"));
    }
}
