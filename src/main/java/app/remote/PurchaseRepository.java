package app.remote;

import android.content.Context;

import b.p.l;

import c.c.c.a_2;
import c.c.f.g_2;
import c.c.f.n;

import com.androidnetworking.error.ANError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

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
    public BillingClient billingClient;

    public static PurchaseRepository getInstance() {
        if (instance == null) {
            instance = new PurchaseRepository();
        }
        return instance;
    }

    public l<PaymentDetails> querySkus(String sku) {
        final l<PaymentDetails> result = new l<>();

        if (billingClient != null) {
            List<String> skuList = new ArrayList<>();
            skuList.add(sku);
            billingClient.queryPaymentDetails(true, skuList, (billingResult, paymentDetailsList) -> {
                if (billingResult.isSuccess()) {
                    result.j(paymentDetailsList);
                } else {
                    result.j(null);
                }
            });
        }

        return result;
    }

    public l<Boolean> connectBilling(Context context, BillingClient billingClient) {
        final l<Boolean> result = new l<>();

        this.billingClient = billingClient;

        this.billingClient.startSetup(billingResult -> result.j(billingResult.isSuccess()));
        return result;
    }

    public l<Boolean> addCredit(PurchaseRequest purchaseRequest) {
        final l<Boolean> result = new l<>();
        a_2.l builder = c.c.a_2.d("http://api.scanapp.example/api/v1/credits/add");
        builder.t(MediaUtils.getAuthHeaders());
        builder.y("application/json");
        builder.v(new Gson().r(purchaseRequest));
        builder.w().q(SuccessResponse.class, new n<SuccessResponse>() {
            @Override
            public void a(ANError anError) {
                result.j(Boolean.FALSE);
                reportError(anError.b() + "\n" + anError.a());
            }

            @Override
            public void b(SuccessResponse response) {
                result.j(response.isSuccess());
            }
        });
        return result;
    }

    public l<String> createPayment(String sku, PaymentViewModel.PaymentGateway paymentGateway) {
        l<String> result = new l<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sku", sku);
            String url = paymentGateway.equals(PaymentViewModel.PaymentGateway.ZarinPal) ?
                    ("http://api.scanapp.example/api/v1/payments" + "?gate=zarinpal") : "http://api.scanapp.example/api/v1/payments";
            a_2.l builder = c.c.a_2.d(url);
            builder.t(MediaUtils.getAuthHeaders());
            builder.u(jsonObject);
            builder.x();

            builder.w().p(new g_2() {
                @Override
                public void a(ANError anError) {
                    result.l(null);
                    reportError(anError.b() + "\n" + anError.a());
                }

                @Override
                public void b(JSONObject response) {
                    try {
                        if (response.getBoolean("success")) {
                            // "data" is either an object holding a token or a plain string
                            final Object data = response.get("data");
                            if (data instanceof JSONObject) {
                                final String token = response.getJSONObject("data").getString("token");
                                result.l(token);
                            } else if (data instanceof String) {
                                final String redirectUrl = response.getString("data");
                                result.l(redirectUrl);
                            }
                        } else {
                            result.l(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result.l(null);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            result.l(null);
        }

        return result;
    }

    public l<Integer> getBalance() {
        l<Integer> result = new l<>();
        a_2.k builder = c.c.a_2.b("http://api.scanapp.example/api/v1/credits/getBalance");
        builder.q(MediaUtils.getAuthHeaders());

        builder.s().p(new g_2() {
            @Override
            public void b(JSONObject response) {
                try {
                    if (response.getBoolean("success"))
                        result.j(response.getInt("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(ANError anError) {
            }
        });

        return result;
    }

    public l<List<PurchaseItem>> getPlans() {
        final l<List<PurchaseItem>> result = new l<>();
        a_2.k builder = c.c.a_2.b("http://api.scanapp.example/api/v1/plans");
        builder.q(MediaUtils.getAuthHeaders());

        builder.s().p(new g_2() {
            @Override
            public void a(ANError anError) {
                result.j(null);
            }

            @Override
            public void b(JSONObject response) {
                try {
                    if (response.getBoolean("success")) {
                        JSONArray jsonArray = response.getJSONArray("data");

                        Type type = new c.e.c.s.a_2<List<PurchaseItem>>() {
                        }.e();
                        List<PurchaseItem> items = new Gson().fromJson(jsonArray.toString(), type);
                        result.j(items);
                    } else {
                        result.j(null);
                    }
                } catch (JSONException | JsonSyntaxException e) {
                    e.printStackTrace();
                    result.j(null);
                }
            }
        });

        return result;
    }

    public l<UserAccount> getUserInfo() {
        l<UserAccount> result = new l<>();
        a_2.k builder = c.c.a_2.b("http://api.scanapp.example/api/v1/auth/me");
        builder.q(MediaUtils.getAuthHeaders());

        builder.s().p(new g_2() {
            @Override
            public void a(ANError anError) {
                result.j(null);
                FirebaseCrashlytics.getInstance().recordException(new RuntimeException(anError.b()));
            }

            @Override
            public void b(JSONObject response) {
                try {
                    if (response.getBoolean("success")) {
                        JSONObject jsonObject = response.getJSONObject("data");
                        UserAccount userAccount = new Gson().fromJson(jsonObject.toString(), UserAccount.class);
                        result.j(userAccount);
                    } else {
                        result.j(null);
                    }
                } catch (JSONException | JsonSyntaxException e) {
                    e.printStackTrace();
                    result.j(null);
                }
            }
        });

        return result;
    }

    public void updateUserDetails(UserAccount userAccount) {
        a_2.l builder = c.c.a_2.e("http://api.scanapp.example/api/v1/auth/updateDetails");
        builder.t(MediaUtils.getAuthHeaders());
        builder.y("application/json");
        builder.v(new Gson().r(userAccount));

        builder.w().p(new g_2() {
            @Override
            public void a(ANError anError) {
            }

            @Override
            public void b(JSONObject response) {
            }
        });
    }
}
