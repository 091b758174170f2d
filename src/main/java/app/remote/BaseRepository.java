/*
 * Provides request helpers shared by the repositories: a fire-and-forget error reporter and a
 * builder for authorized GET requests. Both attach the headers from MediaUtils.getAuthHeaders.
 * Builders from newGetRequest also share one single-thread executor, so their requests run one at
 * a time.
 */
package app.remote;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.error.ANError;

import app.common.ui.MediaUtils;
import app.common.ui.ValidationUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRepository {
    // One background thread, shared by every authorized GET request
    private static final Executor GET_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Empty reports are dropped before any request is built. Otherwise the text is wrapped in a
     * JSON object under the message key and posted with auth headers.
     */
    public static void reportError(String report) {
        if (ValidationUtils.isEmptyString(report))
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message", report);

            ANRequest.PostRequestBuilder builder = AndroidNetworking.post("https://api.scanapp.example/api/v1/errors");
            builder.addHeaders(MediaUtils.getAuthHeaders());
            builder.addJSONObjectBody(jsonObject);

            // The outcome of the report itself is ignored
            builder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onError(ANError anError) {
                }

                @Override
                public void onResponse(JSONObject response) {
                }
            });

        } catch (JSONException e) {
            // Only the put call can throw here; in that case no report is sent.
            e.printStackTrace();
        }
    }

    // Authorized GET request that runs on the shared background thread
    public ANRequest.GetRequestBuilder newGetRequest(String url) {
        ANRequest.GetRequestBuilder builder = AndroidNetworking.get(url);
        // Because the executor has a single thread, a slow request built here delays every later
        // request built here.
        builder.setExecutor(GET_EXECUTOR);
        builder.addHeaders(MediaUtils.getAuthHeaders());
        return builder;
    }
}
