package ir.norleria.android;

import org.json.JSONObject;
import org.junit.Before;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.common.ui.DialogManager;
import app.common.ui.Preferences;
import app.remote.AuthRepository;
import app.remote.DocumentRepository;
import app.remote.PurchaseRepository;
import network.api.ApiClient;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the API server's stand-in on a free loopback port, pointed at it by the
 * app's address setting. Each test starts as a new process would: no repositories, no dialogs.
 */
public abstract class ServerTestBase {
    /**
     * Static, so one server serves every test in the JVM. It is started on first use and never
     * stopped.
     */
    public static ApiServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new ApiServer().start();
            // Set before any ApiClient is built, because the app reads its address setting from
            // this property.
            System.setProperty("norleria.api", server.getBaseUrl());
        }
        // The singletons are cleared so each test builds them again, with a new retrofit that uses
        // this test's stored token.
        AuthRepository.instance = null;
        DocumentRepository.instance = null;
        PurchaseRepository.instance = null;
        DialogManager.instance = null;
        ApiClient.retrofit = null;
    }

    /** Runs the main looper until the condition holds: replies come over real HTTP. */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 s, polling every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs the main-looper callbacks posted from OkHttp threads, so the condition sees
            // their effect.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Signs the phone in on the server, as the sign-in screen does, and stores the token as the app does. */
    public static String signIn(String phone) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();
        post(client, "/api/v2/auth/register", "{\"phoneNumber\":\"" + phone + "\"}");
        JSONObject reply = new JSONObject(post(client, "/api/v2/auth/verifyActiveCode",
                "{\"phoneNumber\":\"" + phone + "\",\"code\":" + server.codeFor(phone) + "}"));
        String token = reply.getString("token");
        Preferences.putString("API_TOKEN", token);
        return token;
    }

    private static String post(OkHttpClient client, String path, String json) throws Exception {
        Request request = new Request.Builder().url(server.getBaseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        return client.newCall(request).execute().body().string();
    }
}
