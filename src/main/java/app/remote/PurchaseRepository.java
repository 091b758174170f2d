/*
 * Connects the billing client and talks to the credit, payment, plan and account endpoints, each
 * call returning a LiveData filled in later by its callback. connectBilling must run first,
 * because it stores the billing client that querySkus depends on. Server calls attach the auth
 * headers. Most report failure as null or FALSE, and some also send the error text to reportError
 * or to Crashlytics. createPayment turns a SKU into either a token or a plain string, depending on
 * the shape of the server's data.
 */
package app.remote;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.error.ANError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import app.common.ui.MediaUtils;
import billing.sku.BillingClient;
import billing.sku.PaymentDetails;
import app.model.PurchaseItem;
import app.model.PurchaseRequest;
import app.model.SuccessResponse;
import app.model.UserAccount;
import ui.viewmodel.PaymentViewModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseRepository extends BaseRepository {
    public static PurchaseRepository instance;
    /**
     * Set by connectBilling and read by querySkus; null until a connection has been requested.
     */
    public BillingClient billingClient;

    public static PurchaseRepository getInstance() {
        if (instance == null) {
            instance = new PurchaseRepository();
        }
        return instance;
    }

    public MutableLiveData<PaymentDetails> querySkus(String sku) {
        final MutableLiveData<PaymentDetails> result = new MutableLiveData<>();

        // Without a client, no query is made and the returned LiveData never receives a value.
        if (billingClient != null) {
            List<String> skuList = new ArrayList<>();
            skuList.add(sku);
            // Wraps the single SKU in a list for the query. On success the callback's details are
            // posted as given; any other billing result posts null.
            billingClient.queryPaymentDetails(true, skuList, (billingResult, paymentDetailsList) -> {
                if (billingResult.isSuccess()) {
                    result.postValue(paymentDetailsList);
                } else {
                    result.postValue(null);
                }
            });
        }

        return result;
    }

    public MutableLiveData<Boolean> connectBilling(Context context, BillingClient billingClient) {
        final MutableLiveData<Boolean> result = new MutableLiveData<>();

        // The client is stored before setup starts, so it is kept even if setup later reports
        // failure.
        this.billingClient = billingClient;

        this.billingClient.startSetup(billingResult -> result.postValue(billingResult.isSuccess()));
        return result;
    }

    /**
     * Sends the purchase request as JSON and posts the server's success flag. Network errors post
     * FALSE and are forwarded to reportError.
     */
    public MutableLiveData<Boolean> addCredit(PurchaseRequest purchaseRequest) {
        final MutableLiveData<Boolean> result = new MutableLiveData<>();
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post("https://api.scanapp.example/api/v1/credits/add");
        builder.addHeaders(MediaUtils.getAuthHeaders());
        builder.setContentType("application/json");
        builder.addStringBody(new Gson().toJson(purchaseRequest));
        builder.build().getAsObject(SuccessResponse.class, new ParsedRequestListener<SuccessResponse>() {
            @Override
            public void onError(ANError anError) {
                result.postValue(Boolean.FALSE);
                reportError(anError.getErrorDetail() + "\n" + anError.getErrorBody());
            }

            @Override
            public void onResponse(SuccessResponse response) {
                result.postValue(response.isSuccess());
            }
        });
        return result;
    }

    public MutableLiveData<String> createPayment(String sku, PaymentViewModel.PaymentGateway paymentGateway) {
        MutableLiveData<String> result = new MutableLiveData<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sku", sku);
            // Only that one gateway constant gets the gate query parameter; every other gateway
            // uses the bare payments path.
            String url = paymentGateway.equals(PaymentViewModel.PaymentGateway.ZarinPal) ?
                    ("https://api.scanapp.example/api/v1/payments" + "?gate=zarinpal") : "https://api.scanapp.example/api/v1/payments";
            ANRequest.PostRequestBuilder builder = AndroidNetworking.post(url);
            builder.addHeaders(MediaUtils.getAuthHeaders());
            builder.addJSONObjectBody(jsonObject);
            // Forces the reply to come from the server rather than from a cache, so each call gets
            // its own payment response.
            builder.getResponseOnlyFromNetwork();

            builder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onError(ANError anError) {
                    result.setValue(null);
                    reportError(anError.getErrorDetail() + "\n" + anError.getErrorBody());
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getBoolean("success")) {
                            // "data" is either an object holding a token or a plain string
                            final Object data = response.get("data");
                            // When data is an object, its token field is set. When data is a
                            // string, it is set as it is; for example {"data":{"token":"abc"}}
                            // sets abc.
                            if (data instanceof JSONObject) {
                                final String token = response.getJSONObject("data").getString("token");
                                result.setValue(token);
                            } else if (data instanceof String) {
                                final String redirectUrl = response.getString("data");
                                result.setValue(redirectUrl);
                            }
                        } else {
                            result.setValue(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result.setValue(null);
                    }
                }
            });

        } catch (JSONException e) {
            // Reached only if putting the SKU into the body fails; no request is sent and null is
            // set.
            e.printStackTrace();
            result.setValue(null);
        }

        return result;
    }

    /**
     * Posts a value only for a success reply carrying an integer data field; other replies and
     * errors leave the LiveData without a value.
     */
    public MutableLiveData<Integer> getBalance() {
        MutableLiveData<Integer> result = new MutableLiveData<>();
        ANRequest.GetRequestBuilder builder = AndroidNetworking.get("https://api.scanapp.example/api/v1/credits/getBalance");
        builder.addHeaders(MediaUtils.getAuthHeaders());

        builder.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("success"))
                        result.postValue(response.getInt("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
            }
        });

        return result;
    }

    /**
     * Loads the plan list and posts it when success is true; network errors and unsuccessful
     * replies post null.
     */
    public MutableLiveData<List<PurchaseItem>> getPlans() {
        final MutableLiveData<List<PurchaseItem>> result = new MutableLiveData<>();
        ANRequest.GetRequestBuilder builder = AndroidNetworking.get("https://api.scanapp.example/api/v1/plans");
        builder.addHeaders(MediaUtils.getAuthHeaders());

        builder.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                result.postValue(null);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("success")) {
                        JSONArray jsonArray = response.getJSONArray("data");

                        Type type = new TypeToken<List<PurchaseItem>>() {
                        }.getType();
                        // A malformed array makes Gson throw JsonSyntaxException, which is caught
                        // together with JSONException and posts null.
                        List<PurchaseItem> items = new Gson().fromJson(jsonArray.toString(), type);
                        result.postValue(items);
                    } else {
                        result.postValue(null);
                    }
                } catch (JSONException | JsonSyntaxException e) {
                    e.printStackTrace();
                    result.postValue(null);
                }
            }
        });

        return result;
    }

    /**
     * Fetches the current account. Network errors post null and are recorded in Crashlytics as a
     * RuntimeException built from the error detail.
     */
    public MutableLiveData<UserAccount> getUserInfo() {
        MutableLiveData<UserAccount> result = new MutableLiveData<>();
        ANRequest.GetRequestBuilder builder = AndroidNetworking.get("https://api.scanapp.example/api/v1/auth/me");
        builder.addHeaders(MediaUtils.getAuthHeaders());

        builder.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                result.postValue(null);
                FirebaseCrashlytics.getInstance().recordException(new RuntimeException(anError.getErrorDetail()));
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("success")) {
                        JSONObject jsonObject = response.getJSONObject("data");
                        // The data object is re-serialized and mapped onto UserAccount by Gson's
                        // field names.
                        UserAccount userAccount = new Gson().fromJson(jsonObject.toString(), UserAccount.class);
                        result.postValue(userAccount);
                    } else {
                        result.postValue(null);
                    }
                } catch (JSONException | JsonSyntaxException e) {
                    e.printStackTrace();
                    result.postValue(null);
                }
            }
        });

        return result;
    }

    /**
     * Sends the account as JSON with PUT. Nothing is returned, and both callbacks ignore the
     * outcome.
     */
    public void updateUserDetails(UserAccount userAccount) {
        ANRequest.PostRequestBuilder builder = AndroidNetworking.put("https://api.scanapp.example/api/v1/auth/updateDetails");
        builder.addHeaders(MediaUtils.getAuthHeaders());
        builder.setContentType("application/json");
        builder.addStringBody(new Gson().toJson(userAccount));

        builder.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
            }

            @Override
            public void onResponse(JSONObject response) {
            }
        });
    }
}
