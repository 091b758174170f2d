package billing.sku;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of Bazaar's IInAppBillingService (v3) binder protocol, limited to the calls
 * BillingClient makes. Each call writes the interface token and its arguments, and reads the
 * exception header and then an int or an optional Bundle from the reply.
 */
public class BillingServiceProxy {
    /**
     * Written as the interface token of each call. The service checks it and rejects calls that
     * carry another one.
     */
    public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    /**
     * These codes follow the order of the service interface's methods from FIRST_CALL_TRANSACTION.
     * Reordering them calls a different remote method.
     */
    public static final int TRANSACTION_IS_BILLING_SUPPORTED = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_GET_SKU_DETAILS = IBinder.FIRST_CALL_TRANSACTION + 1;
    public static final int TRANSACTION_GET_BUY_INTENT = IBinder.FIRST_CALL_TRANSACTION + 2;
    public static final int TRANSACTION_GET_PURCHASES = IBinder.FIRST_CALL_TRANSACTION + 3;
    public static final int TRANSACTION_CONSUME_PURCHASE = IBinder.FIRST_CALL_TRANSACTION + 4;

    public IBinder remote;

    public BillingServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
        Parcel data = start();
        // Arguments must be written in the exact order and types of the remote method's
        // parameters.
        data.writeInt(apiVersion);
        data.writeString(packageName);
        data.writeString(type);
        return readInt(call(TRANSACTION_IS_BILLING_SUPPORTED, data));
    }

    /**
     * skusBundle holds the skus under "ITEM_ID_LIST"; the reply lists their JSON under
     * "DETAILS_LIST".
     */
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
        Parcel data = start();
        data.writeInt(apiVersion);
        data.writeString(packageName);
        data.writeString(type);
        // a Bundle argument is preceded by a 1 (present) or 0 (null)
        if (skusBundle != null) {
            data.writeInt(1);
            skusBundle.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
        return readBundle(call(TRANSACTION_GET_SKU_DETAILS, data));
    }

    /** The reply holds the purchase screen as a PendingIntent under "BUY_INTENT". */
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
        Parcel data = start();
        data.writeInt(apiVersion);
        data.writeString(packageName);
        data.writeString(sku);
        data.writeString(type);
        data.writeString(developerPayload);
        return readBundle(call(TRANSACTION_GET_BUY_INTENT, data));
    }

    /**
     * The reply holds parallel lists "INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST" and
     * "INAPP_DATA_SIGNATURE_LIST", and "INAPP_CONTINUATION_TOKEN" when more pages follow.
     */
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
        Parcel data = start();
        data.writeInt(apiVersion);
        data.writeString(packageName);
        data.writeString(type);
        data.writeString(continuationToken);
        return readBundle(call(TRANSACTION_GET_PURCHASES, data));
    }

    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
        Parcel data = start();
        data.writeInt(apiVersion);
        data.writeString(packageName);
        data.writeString(purchaseToken);
        return readInt(call(TRANSACTION_CONSUME_PURCHASE, data));
    }

    private Parcel start() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    /**
     * Sends the call and returns the reply positioned after the exception header; a remote
     * exception is rethrown here. The request parcel is recycled.
     */
    private Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make a blocking call that waits for the reply.
            remote.transact(code, data, reply, 0);
            // Turns an exception written by the service into a local one before anything is read.
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    private int readInt(Parcel reply) {
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    private Bundle readBundle(Parcel reply) {
        try {
            // A leading 0 means the service returned a null Bundle.
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
        }
    }
}
