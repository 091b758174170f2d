/*
 * Drives the Bazaar profile screen against the test API server and a BillingServiceStandIn object
 * that answers the billing calls. installBazaar registers that object as the bound service for the
 * billing bind intent and installs its package. open signs a phone in, builds ProfileActivity and
 * waits for three plan rows and, when billing is expected, for bazaarReady. tap presses a plan's
 * card, and purchase routes the started purchase intent through the billing object and back into
 * onActivityResult. The tests check the recorded billing calls, the toasts and the credit held by
 * the server.
 */
package ir.norleria.android;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.farsitel.bazaar.BillingServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Collections;

import ir.norleria.android.views.activities.bazaar.ProfileActivity;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Bazaar profile screen paying through the Bazaar billing service's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BazaarProfileTest extends ServerTestBase {

    /** Installs the Bazaar app's stand-in as the host would: its package and its billing service. */
    private static BillingServiceStandIn installBazaar() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        BillingServiceStandIn bazaar = new BillingServiceStandIn(app);
        // Robolectric binds any service intent with this action and package to the given object,
        // so the activity's bindService reaches it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BillingServiceStandIn.BIND_ACTION).setPackage(BillingServiceStandIn.PACKAGE),
                new ComponentName(BillingServiceStandIn.PACKAGE, BillingServiceStandIn.class.getName()), bazaar);
        // The package is also installed, so checks that the app is present succeed.
        AuthorizationActivityTest.install(app, BillingServiceStandIn.PACKAGE);
        return bazaar;
    }

    private static ProfileActivity open(String phone, boolean bazaar) throws Exception {
        signIn(phone);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        RecyclerView plans = activity.findViewById(R.id.phvPlans);
        // bazaarReady is only awaited when the billing object is installed; the test without it
        // expects billingClient to stay null.
        waitFor(() -> plans.getChildCount() == 3 && (!bazaar || activity.bazaarReady));
        return activity;
    }

    private static void tap(ProfileActivity activity, int plan) {
        RecyclerView plans = activity.findViewById(R.id.phvPlans);
        plans.getChildAt(plan).findViewById(R.id.crdMain).performClick();
    }

    /** Waits for the Bazaar purchase screen and returns its answer to the activity, as the host would. */
    private static void purchase(ProfileActivity activity, BillingServiceStandIn bazaar) {
        ShadowActivity.IntentForResult[] screen = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda keep the intent it polls for.
        waitFor(() -> (screen[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(BillingServiceStandIn.BUY_ACTION, screen[0].intent.getAction());
        // answer turns the purchase intent into a result code and data, which are fed back under
        // the original request code.
        Instrumentation.ActivityResult result = bazaar.answer(screen[0].intent);
        activity.onActivityResult(screen[0].requestCode, result.getResultCode(), result.getResultData());
        waitFor(() -> true);
    }

    private static KeyPair newKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    @Test
    public void withoutBazaarTheScreenAsksToInstallItAndStillShowsPlans() throws Exception {
        ProfileActivity activity = open("09130000001", false);
        assertEquals(activity.getString(R.string.please_install_bazaar_to_pay), TestSupport.latestToastText());
        assertNull(activity.billingClient);
    }

    @Test
    public void aPlanTapAsksBazaarForItsSkuAndAnUnpaidPurchaseAddsNoCredit() throws Exception {
        BillingServiceStandIn bazaar = installBazaar();
        ProfileActivity activity = open("09130000002", true);
        tap(activity, 0);
        purchase(activity, bazaar);
        // The recorded calls give the order: owned purchases are queried, then the details for
        // credit_10, the first plan's SKU, then its buy intent.
        assertEquals(Arrays.asList("getPurchases", "getSkuDetails [credit_10]", "getBuyIntent credit_10"), bazaar.calls);
        assertEquals(activity.getString(R.string.error_warning_please_try_again), TestSupport.latestToastText());
        // An unpaid purchase leaves the server credit at INITIAL_CREDIT.
        assertEquals(ApiServer.INITIAL_CREDIT, server.creditOf("09130000002"));
    }

    @Test
    public void withoutSkuDetailsThePlanOpensTheZarinPalPage() throws Exception {
        BillingServiceStandIn bazaar = installBazaar();
        ProfileActivity activity = open("09130000003", true);
        // With this queryResponse the test expects no SKU details, so a tap on the second plan
        // opens a view intent on the server's /pay/ page.
        bazaar.queryResponse = 6;
        tap(activity, 1);
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertTrue(opened[0].getDataString(), opened[0].getDataString().startsWith(server.getBaseUrl() + "/pay/"));
        // No buy intent was asked for credit_30, so the billing purchase path was not taken.
        assertFalse(bazaar.calls.contains("getBuyIntent credit_30"));
    }

    @Test
    public void aPaidPurchaseIsRefusedByThePurchaseCheckAndAddsNoCredit() throws Exception {
        BillingServiceStandIn bazaar = installBazaar();
        ProfileActivity activity = open("09130000004", true);
        KeyPair keys = newKeys();
        // payWith is given a freshly generated key pair; the test expects the purchase check to
        // refuse the result.
        bazaar.payWith(keys);
        tap(activity, 0);
        purchase(activity, bazaar);
        assertEquals(activity.getString(R.string.error_warning_please_try_again), TestSupport.latestToastText());
        assertEquals(ApiServer.INITIAL_CREDIT, server.creditOf("09130000004"));
        // credit_10 stays recorded as owned by the billing object even though no credit was added.
        assertEquals(Collections.singletonList("credit_10"), bazaar.ownedSkus());
    }
}
