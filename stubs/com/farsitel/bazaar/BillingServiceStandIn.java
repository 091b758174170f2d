// Stand-in for the Bazaar app's in-app billing service (the Bazaar app can't be had): a Binder that
// speaks the IInAppBillingService v3 protocol from its own memory. It answers unpaid: nothing is
// owned, getSkuDetails describes the queried skus, and the purchase screen ends cancelled. Only
// payWith, called by a test with a key pair it made, makes purchases paid: then the screen returns
// purchase data signed with that key, and the purchase is owned until consumed. A test binds it
// for the intent BillingClient binds (ShadowApplication.setComponentNameAndServiceForBindServiceForIntent)
// and installs a package entry for com.farsitel.bazaar.
package com.farsitel.bazaar;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyPair;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingServiceStandIn extends Binder {
    public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    public static final String BIND_ACTION = "ir.cafebazaar.pardakht.InAppBillingService.BIND";
    public static final String PACKAGE = "com.farsitel.bazaar";
    /** Action of the stand-in's purchase screen, started through the buy intent. */
    public static final String BUY_ACTION = PACKAGE + ".BillingServiceStandIn.BUY";

    private final Context context;
    /** Calls received, e.g. "getSkuDetails [credit_10]", "getBuyIntent credit_10". */
    public final List<String> calls = new ArrayList<>();
    /** Owned purchases: token -> {sku, purchase data, signature}. */
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    /** Response of getPurchases and getSkuDetails; 6 (error) makes queries fail. */
    public int queryResponse = 0;
    private KeyPair signingKeys;
    private int buyRequests;

    public BillingServiceStandIn(Context context) {
        this.context = context;
    }

    /** Purchases from now on are paid and signed with the key pair's private key. */
    public void payWith(KeyPair keyPair) {
        signingKeys = keyPair;
    }

    public List<String> ownedSkus() {
        List<String> skus = new ArrayList<>();
        for (String[] purchase : owned.values())
            skus.add(purchase[0]);
        return skus;
    }

    /**
     * What the purchase screen started by a buy intent returns: RESULT_CANCELED with response 1
     * when unpaid; when paid, RESULT_OK with the signed purchase data, which is then owned.
     */
    public Instrumentation.ActivityResult answer(Intent buyScreen) {
        Intent data = new Intent();
        if (signingKeys == null) {
            data.putExtra("RESPONSE_CODE", 1);
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
        }
        String sku = buyScreen.getStringExtra("sku");
        String token = UUID.randomUUID().toString();
        try {
            String purchaseData = new JSONObject()
                    .put("orderId", "order-" + token)
                    .put("packageName", buyScreen.getStringExtra("packageName"))
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", buyScreen.getStringExtra("developerPayload"))
                    .put("purchaseToken", token)
                    .toString();
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(signingKeys.getPrivate());
            signer.update(purchaseData.getBytes("UTF-8"));
            String signature = Base64.getEncoder().encodeToString(signer.sign());
            owned.put(token, new String[]{sku, purchaseData, signature});
            data.putExtra("RESPONSE_CODE", 0);
            data.putExtra("INAPP_PURCHASE_DATA", purchaseData);
            data.putExtra("INAPP_DATA_SIGNATURE", signature);
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 4)
            return super.onTransact(code, data, reply, flags);
        data.enforceInterface(DESCRIPTOR);
        int apiVersion = data.readInt();
        String packageName = data.readString();
        reply.writeNoException();
        switch (code - FIRST_CALL_TRANSACTION) {
            case 0: // isBillingSupported(apiVersion, packageName, type)
                reply.writeInt(apiVersion >= 3 && "inapp".equals(data.readString()) ? 0 : 3);
                return true;
            case 1: { // getSkuDetails(apiVersion, packageName, type, skusBundle)
                data.readString();
                Bundle query = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
                ArrayList<String> skus = query.getStringArrayList("ITEM_ID_LIST");
                calls.add("getSkuDetails " + skus);
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", queryResponse);
                if (queryResponse == 0) {
                    ArrayList<String> details = new ArrayList<>();
                    for (String sku : skus)
                        details.add(json("productId", sku, "type", "inapp", "price", "1000 تومان", "title", sku, "description", sku));
                    result.putStringArrayList("DETAILS_LIST", details);
                }
                writeBundle(reply, result);
                return true;
            }
            case 2: { // getBuyIntent(apiVersion, packageName, sku, type, developerPayload)
                String sku = data.readString();
                data.readString();
                String payload = data.readString();
                calls.add("getBuyIntent " + sku);
                Intent screen = new Intent(BUY_ACTION).setPackage(PACKAGE).putExtra("sku", sku)
                        .putExtra("packageName", packageName).putExtra("developerPayload", payload);
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", 0);
                result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, ++buyRequests, screen,
                        PendingIntent.FLAG_IMMUTABLE));
                writeBundle(reply, result);
                return true;
            }
            case 3: { // getPurchases(apiVersion, packageName, type, continuationToken)
                calls.add("getPurchases");
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", queryResponse);
                ArrayList<String> skus = new ArrayList<>(), purchases = new ArrayList<>(), signatures = new ArrayList<>();
                for (String[] purchase : owned.values()) {
                    skus.add(purchase[0]);
                    purchases.add(purchase[1]);
                    signatures.add(purchase[2]);
                }
                result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
                result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                writeBundle(reply, result);
                return true;
            }
            default: { // consumePurchase(apiVersion, packageName, purchaseToken): 8 = not owned
                String token = data.readString();
                calls.add("consumePurchase");
                reply.writeInt(owned.remove(token) != null ? 0 : 8);
                return true;
            }
        }
    }

    private static void writeBundle(Parcel reply, Bundle bundle) {
        reply.writeInt(1);
        bundle.writeToParcel(reply, 0);
    }

    private static String json(String... keyValues) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < keyValues.length; i += 2)
                o.put(keyValues[i], keyValues[i + 1]);
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
