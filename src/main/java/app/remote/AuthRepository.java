/*
 * Sends registration and activation-code verification requests as JSON posts and publishes each
 * outcome through one of two LiveData fields on a single shared instance. Both calls first copy
 * any stored push ID into the account and serialize it with Gson. Each call returns the same field
 * it posts into, so observers of a field see the result of the most recent request. Registration
 * only reports the server's success flag, while verification also saves the returned API token to
 * Preferences before reporting success.
 */
package app.remote;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.error.ANError;
import com.google.gson.Gson;

import app.common.ui.Preferences;
import app.common.ui.ValidationUtils;
import app.model.UserAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRepository extends BaseRepository {
    /**
     * Created lazily by getInstance and reused afterwards; the two result fields live on this
     * object.
     */
    public static AuthRepository instance;
    /**
     * Shared by all register calls; every failure path posts FALSE rather than leaving it unset.
     */
    public MutableLiveData<Boolean> registerResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> verifyResult = new MutableLiveData<>();

    public static AuthRepository getInstance() {
        if (instance == null) {
            instance = new AuthRepository();
        }
        return instance;
    }

    public MutableLiveData<Boolean> getVerifyResult() {
        return verifyResult;
    }

    public MutableLiveData<Boolean> getRegisterResult() {
        return registerResult;
    }

    /**
     * Returns registerResult at once; the outcome arrives later through postValue from the network
     * callback.
     */
    public MutableLiveData<Boolean> register(UserAccount userAccount) {
        Gson gson = new Gson();
        // The push ID is attached only when one has been stored; otherwise the account's own push
        // ID field is sent unchanged.
        if (Preferences.contains("PUSH_ID")) {
            userAccount.setPushId(Preferences.getString("PUSH_ID", null));
        }
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post("https://api.scanapp.example/api/v2/auth/register");
        builder.setContentType("application/json");
        builder.addStringBody(gson.toJson(userAccount));

        builder.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                registerResult.postValue(Boolean.FALSE);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing or non-boolean success field throws JSONException, which is
                    // reported as FALSE.
                    boolean success = response.getBoolean("success");
                    registerResult.postValue(success);
                } catch (JSONException e) {
                    e.printStackTrace();
                    registerResult.postValue(Boolean.FALSE);
                }
            }
        });

        return registerResult;
    }

    public MutableLiveData<Boolean> verifyActiveCode(UserAccount userAccount) {
        Gson gson = new Gson();
        if (Preferences.contains("PUSH_ID")) {
            userAccount.setPushId(Preferences.getString("PUSH_ID", null));
        }
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post("https://api.scanapp.example/api/v2/auth/verifyActiveCode");
        builder.setContentType("application/json");
        builder.addStringBody(gson.toJson(userAccount));

        builder.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                verifyResult.postValue(Boolean.FALSE);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean success = response.getBoolean("success");
                    // TRUE needs both a true success flag and a non-empty token. For example,
                    // success true with an empty token string posts FALSE and stores nothing.
                    if (success) {
                        String token = response.getString("token");
                        if (!ValidationUtils.isEmptyString(token)) {
                            // The token is saved before TRUE is posted, so an observer reacting to
                            // TRUE can already read it from Preferences.
                            Preferences.putString("API_TOKEN", token);
                            verifyResult.postValue(Boolean.TRUE);
                        } else {
                            verifyResult.postValue(Boolean.FALSE);
                        }
                    } else {
                        verifyResult.postValue(Boolean.FALSE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    verifyResult.postValue(Boolean.FALSE);
                }
            }
        });

        return verifyResult;
    }
}
