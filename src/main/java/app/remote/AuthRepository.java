package app.remote;

import b.p.l;

import c.c.c.a_2;
import c.c.f.g_2;

import com.androidnetworking.error.ANError;
import com.google.gson.Gson;

import app.common.ui.Preferences;
import app.common.ui.ValidationUtils;
import app.model.UserAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRepository extends BaseRepository {
    public static AuthRepository instance;
    public l<Boolean> registerResult = new l<>();
    public l<Boolean> verifyResult = new l<>();

    public static AuthRepository getInstance() {
        if (instance == null) {
            instance = new AuthRepository();
        }
        return instance;
    }

    public l<Boolean> getVerifyResult() {
        return verifyResult;
    }

    public l<Boolean> getRegisterResult() {
        return registerResult;
    }

    public l<Boolean> register(UserAccount userAccount) {
        Gson gson = new Gson();
        if (Preferences.contains("PUSH_ID")) {
            userAccount.setPushId(Preferences.getString("PUSH_ID", null));
        }
        a_2.l builder = c.c.a_2.d("http://api.scanapp.example/api/v2/auth/register");
        builder.y("application/json");
        builder.v(gson.r(userAccount));

        builder.w().p(new g_2() {
            @Override
            public void a(ANError anError) {
                registerResult.j(Boolean.FALSE);
            }

            @Override
            public void b(JSONObject response) {
                try {
                    boolean success = response.getBoolean("success");
                    registerResult.j(success);
                } catch (JSONException e) {
                    e.printStackTrace();
                    registerResult.j(Boolean.FALSE);
                }
            }
        });

        return registerResult;
    }

    public l<Boolean> verifyActiveCode(UserAccount userAccount) {
        Gson gson = new Gson();
        if (Preferences.contains("PUSH_ID")) {
            userAccount.setPushId(Preferences.getString("PUSH_ID", null));
        }
        a_2.l builder = c.c.a_2.d("http://api.scanapp.example/api/v2/auth/verifyActiveCode");
        builder.y("application/json");
        builder.v(gson.r(userAccount));

        builder.w().p(new g_2() {
            @Override
            public void a(ANError anError) {
                verifyResult.j(Boolean.FALSE);
            }

            @Override
            public void b(JSONObject response) {
                try {
                    boolean success = response.getBoolean("success");
                    if (success) {
                        String token = response.getString("token");
                        if (!ValidationUtils.isEmptyString(token)) {
                            Preferences.putString("API_TOKEN", token);
                            verifyResult.j(Boolean.TRUE);
                        } else {
                            verifyResult.j(Boolean.FALSE);
                        }
                    } else {
                        verifyResult.j(Boolean.FALSE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    verifyResult.j(Boolean.FALSE);
                }
            }
        });

        return verifyResult;
    }
}
