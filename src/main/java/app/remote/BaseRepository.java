package app.remote;

import c.c.c.a_2;
import c.c.f.g_2;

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

    public static void reportError(String report) {
        if (ValidationUtils.isEmptyString(report))
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message", report);

            a_2.l builder = c.c.a_2.d("https://api.scanapp.example/api/v1/errors");
            builder.t(MediaUtils.getAuthHeaders());
            builder.u(jsonObject);

            // The outcome of the report itself is ignored
            builder.w().p(new g_2() {
                @Override
                public void a(ANError anError) {
                }

                @Override
                public void b(JSONObject response) {
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Authorized GET request that runs on the shared background thread
    public a_2.k newGetRequest(String url) {
        a_2.k builder = c.c.a_2.b(url);
        builder.t(GET_EXECUTOR);
        builder.q(MediaUtils.getAuthHeaders());
        return builder;
    }
}
