package billing.sku;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import app.core.main.util.billing.BillingResult;
import app.core.main.util.billing.Purchase;
import ir.norleria.android.tools.cafeBazaar.IabException;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Bazaar in-app billing client. It binds to the Bazaar app's billing service and talks to it
 * only through the IBinder delivered to onServiceConnected, using the IInAppBillingService v3
 * calls of BillingServiceProxy. Calls run on the caller's thread and listeners are called before
 * the call returns, except startSetup, which reports once the service connects.
 * <p>
 * Every purchase, whether returned by a purchase flow or by a query, must carry a signature that
 * verifies against the Bazaar public key given to the constructor; anything else is refused.
 */
public class BillingClient {
    public static final int API_VERSION = 3;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String BIND_ACTION = "ir.cafebazaar.pardakht.InAppBillingService.BIND";
    public static final String BAZAAR_PACKAGE = "com.farsitel.bazaar";

    // Billing response codes; negative ones are this client's own.
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;
    public static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    public static final int RESPONSE_ERROR = 6;
    public static final int ERROR_REMOTE_EXCEPTION = -1001;
    public static final int ERROR_BAD_RESPONSE = -1002;
    public static final int ERROR_VERIFICATION_FAILED = -1003;
    public static final int ERROR_SEND_INTENT_FAILED = -1004;
    public static final int ERROR_MISSING_TOKEN = -1007;
    public static final int ERROR_NOT_SET_UP = -1008;

    public Context context;
    /**
     * Base64 of the X.509-encoded RSA public key that signs Bazaar purchases.
     */
    public String base64PublicKey;
    public ServiceConnection connection;
    /**
     * Set once the service is connected and supports in-app billing; null before setup and
     * after close.
     */
    public BillingServiceProxy service;
    public boolean bound;
    /**
     * Marks a purchase flow in progress; the caller sets it before launchPurchase and it is
     * cleared when the purchase finishes or fails to start.
     */
    public boolean loading;
    public int purchaseRequestCode;
    /**
     * The listener of the purchase flow waiting for its activity result, or null.
     */
    public PurchaseListener purchaseListener;
    /**
     * The inventory of the last successful query; consume looks up the purchase for a token here.
     */
    public PaymentDetails paymentDetails;

    public BillingClient(Context context, String base64PublicKey) {
        // The application context lets the binding outlive an activity passed in. The given
        // context is used only when it has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.base64PublicKey = base64PublicKey;
    }

    /**
     * Binds to Bazaar's billing service. The listener gets success once the service is connected
     * and supports in-app billing, and a failed result when Bazaar can't be bound, delivers no
     * service or doesn't support billing for this app.
     */
    public void startSetup(SetupListener listener) {
        // Each call replaces the connection, so close unbinds only the latest one.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A bound service that delivers no binder is reported the same way as a failed
                // bind.
                if (binder == null) {
                    listener.onSetupFinished(new BillingResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
                    return;
                }
                BillingServiceProxy proxy = new BillingServiceProxy(binder);
                try {
                    // Support is checked before service is stored, so a non-null service always
                    // means billing v3 in-app is supported.
                    int response = proxy.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    if (response != RESPONSE_OK) {
                        listener.onSetupFinished(new BillingResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                } catch (RemoteException e) {
                    listener.onSetupFinished(new BillingResult(ERROR_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                service = proxy;
                listener.onSetupFinished(new BillingResult(RESPONSE_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Later calls fail with ERROR_NOT_SET_UP. If the system reconnects,
                // onServiceConnected runs again and the listener is called again.
                service = null;
            }
        };
        Intent intent = new Intent(BIND_ACTION).setPackage(BAZAAR_PACKAGE);
        try {
            // A refused bind, or a SecurityException, is reported right away on the caller's
            // thread. onServiceConnected never runs then.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound)
            listener.onSetupFinished(new BillingResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
    }

    /**
     * Queries the owned in-app purchases (only those whose signature verifies count as owned)
     * and, when querySkuDetails is set, the details of the given skus. The details are null
     * unless the result is a success.
     */
    public void queryPaymentDetails(boolean querySkuDetails, List<String> skus, QueryListener listener) {
        if (service == null) {
            listener.onQueryFinished(new BillingResult(ERROR_NOT_SET_UP, "Billing is not set up."), null);
            return;
        }
        // A fresh inventory, so a failed query leaves the previous paymentDetails in place.
        PaymentDetails details = new PaymentDetails();
        try {
            queryPurchases(details);
            // A null or empty sku list skips the details call, and that query still succeeds.
            if (querySkuDetails && skus != null && !skus.isEmpty())
                querySkuDetails(details, skus);
        } catch (IabException e) {
            listener.onQueryFinished(e.getResult(), null);
            return;
        } catch (RemoteException e) {
            listener.onQueryFinished(new BillingResult(ERROR_REMOTE_EXCEPTION, "Remote exception while refreshing inventory."), null);
            return;
        } catch (JSONException e) {
            listener.onQueryFinished(new BillingResult(ERROR_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory."), null);
            return;
        }
        // Stored only on success; consume looks up tokens here.
        paymentDetails = details;
        listener.onQueryFinished(new BillingResult(RESPONSE_OK, "Inventory refresh successful."), details);
    }

    private void queryPurchases(PaymentDetails details) throws RemoteException, IabException, JSONException {
        String continuationToken = null;
        // The first page is requested with a null token. Pages follow until the continuation token
        // is missing or empty.
        do {
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
            int response = getResponseCode(owned);
            if (response != RESPONSE_OK)
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            if (!owned.containsKey("INAPP_PURCHASE_ITEM_LIST") || !owned.containsKey("INAPP_PURCHASE_DATA_LIST")
                    || !owned.containsKey("INAPP_DATA_SIGNATURE_LIST"))
                throw new IabException(ERROR_BAD_RESPONSE, "Bundle returned from getPurchases doesn't contain required fields.");
            ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            for (int i = 0; i < purchaseDataList.size(); i++) {
                String purchaseData = purchaseDataList.get(i);
                // When the signature list is shorter than the data list, the extra purchases get a
                // null signature and fail verification.
                String signature = i < signatureList.size() ? signatureList.get(i) : null;
                // purchases whose signature doesn't verify are left out
                if (verify(purchaseData, signature)) {
                    Purchase purchase = new Purchase(purchaseData, signature);
                    // Keyed by sku, so a later purchase of the same sku replaces an earlier one.
                    details.purchases.put(purchase.getSku(), purchase);
                }
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continuationToken != null && !continuationToken.isEmpty());
    }

    private void querySkuDetails(PaymentDetails details, List<String> skus) throws RemoteException, IabException, JSONException {
        Bundle query = new Bundle();
        // Copied because putStringArrayList needs an ArrayList.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        Bundle skuDetails = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, query);
        // A missing response code reads as OK, so the call then falls back to ERROR_BAD_RESPONSE.
        // That way a failure is never reported as success.
        if (skuDetails == null || !skuDetails.containsKey("DETAILS_LIST")) {
            int response = getResponseCode(skuDetails);
            throw new IabException(response != RESPONSE_OK ? response : ERROR_BAD_RESPONSE, "Error refreshing inventory (querying prices of items).");
        }
        for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
            SkuDetails sku = new SkuDetails(ITEM_TYPE_INAPP, json);
            details.skuDetails.put(sku.getProductId(), sku);
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Starts Bazaar's purchase screen for the sku. The outcome reaches the listener through
     * handleActivityResult with the same request code; a failure to start reaches it at once.
     * The developer payload comes back in the purchase.
     */
    public void launchPurchase(Activity activity, String sku, int requestCode, PurchaseListener listener, String developerPayload) {
        if (service == null) {
            finishPurchase(listener, new BillingResult(ERROR_NOT_SET_UP, "Billing is not set up."), null);
            return;
        }
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, developerPayload);
            int response = getResponseCode(buyIntentBundle);
            if (response != RESPONSE_OK) {
                finishPurchase(listener, new BillingResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            if (pendingIntent == null) {
                finishPurchase(listener, new BillingResult(ERROR_BAD_RESPONSE, "No buy intent returned."), null);
                return;
            }
            // Recorded only once a valid buy intent exists, so early failures leave no listener
            // waiting.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            // An empty fill-in intent with zero flags, so the pending intent is sent unchanged.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // No activity result will follow, so nothing may stay pending.
            purchaseListener = null;
            finishPurchase(listener, new BillingResult(ERROR_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            finishPurchase(listener, new BillingResult(ERROR_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Every purchase outcome ends the loading state, even when there is no listener.
     */
    private void finishPurchase(PurchaseListener listener, BillingResult result, Purchase purchase) {
        loading = false;
        if (listener != null)
            listener.onPurchaseFinished(result, purchase);
    }

    /**
     * Consumes an owned purchase so its sku can be bought again. The listener gets the purchase
     * with that token from the last query, or null when the last query didn't hold it.
     */
    public void consume(String purchaseToken, ConsumeListener listener) {
        // The lookup runs before the token checks, so the listener gets the purchase even on
        // failure. If several purchases hold the token, the last one found wins.
        Purchase purchase = null;
        if (paymentDetails != null) {
            for (Purchase owned : paymentDetails.purchases.values())
                if (owned.getToken().equals(purchaseToken))
                    purchase = owned;
        }
        // A null or empty token is refused before any service call.
        if (purchaseToken == null || purchaseToken.isEmpty()) {
            listener.onConsumeFinished(purchase, new BillingResult(ERROR_MISSING_TOKEN, "Purchase is missing a token."));
            return;
        }
        if (service == null) {
            listener.onConsumeFinished(purchase, new BillingResult(ERROR_NOT_SET_UP, "Billing is not set up."));
            return;
        }
        try {
            int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchaseToken);
            if (response == RESPONSE_OK)
                listener.onConsumeFinished(purchase, new BillingResult(RESPONSE_OK, "Successful consume."));
            else
                listener.onConsumeFinished(purchase, new BillingResult(response, "Error consuming purchase."));
        } catch (RemoteException e) {
            listener.onConsumeFinished(purchase, new BillingResult(ERROR_REMOTE_EXCEPTION, "Remote exception while consuming."));
        }
    }

    /**
     * Handles the result of the purchase screen started by launchPurchase. Returns false when the
     * request code isn't that purchase's or no purchase is waiting. A purchase succeeds only with
     * RESULT_OK, response code 0 and purchase data whose signature verifies.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // purchaseRequestCode starts at 0. Without a waiting listener, a result with code 0 is
        // still passed over.
        if (requestCode != purchaseRequestCode || purchaseListener == null)
            return false;
        PurchaseListener listener = purchaseListener;
        // Cleared before reporting, so a repeated result for the same request returns false.
        purchaseListener = null;
        if (data == null) {
            finishPurchase(listener, new BillingResult(ERROR_BAD_RESPONSE, "Null data in purchase result."), null);
            return true;
        }
        // Missing extras give ERROR_BAD_RESPONSE, so RESULT_OK without extras ends as "Problem
        // purchasing item" with -1002.
        int response = getResponseCode(data.getExtras());
        if (resultCode == Activity.RESULT_OK && response == RESPONSE_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            try {
                finishPurchase(listener, new BillingResult(RESPONSE_OK, "Success"), verifiedPurchase(purchaseData, signature));
            } catch (IabException e) {
                finishPurchase(listener, e.getResult(), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            finishPurchase(listener, new BillingResult(response, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            finishPurchase(listener, new BillingResult(RESPONSE_USER_CANCELED, "User canceled."), null);
        } else {
            finishPurchase(listener, new BillingResult(RESPONSE_ERROR, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Order: null check, then signature, then parsing, so only verified text is ever parsed.
     */
    private Purchase verifiedPurchase(String purchaseData, String signature) throws IabException {
        if (purchaseData == null || signature == null)
            throw new IabException(ERROR_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature");
        if (!verify(purchaseData, signature))
            throw new IabException(ERROR_VERIFICATION_FAILED, "Signature verification failed.");
        try {
            return new Purchase(purchaseData, signature);
        } catch (JSONException e) {
            throw new IabException(ERROR_BAD_RESPONSE, "Failed to parse purchase data.", e);
        }
    }

    /**
     * True only when the signature (Base64) is a SHA1withRSA signature of the purchase data by the
     * public key. A key or signature that doesn't decode counts as not verified.
     */
    public boolean verify(String purchaseData, String signature) {
        if (purchaseData == null || signature == null || base64PublicKey == null)
            return false;
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            // The key is decoded and built again on every call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the UTF-8 bytes of the exact data string.
            verifier.update(purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads "RESPONSE_CODE", which Bazaar sends as an int or a long; a missing code means OK and
     * a missing bundle is a bad response.
     */
    private static int getResponseCode(Bundle bundle) {
        if (bundle == null)
            return ERROR_BAD_RESPONSE;
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null)
            return RESPONSE_OK;
        // A long is narrowed with intValue. A non-numeric code is a bad response.
        if (code instanceof Number)
            return ((Number) code).intValue();
        return ERROR_BAD_RESPONSE;
    }

    /**
     * Unbinds from the billing service; the client can't be used afterwards.
     */
    public void close() {
        // Unbinds only when the bind succeeded, because unbinding a connection that isn't bound
        // throws.
        if (bound)
            context.unbindService(connection);
        bound = false;
        service = null;
        // A purchase still on screen is forgotten, so its result later makes handleActivityResult
        // return false.
        purchaseListener = null;
        loading = false;
    }

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryListener {
        void onQueryFinished(BillingResult result, PaymentDetails paymentDetails);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }
}
