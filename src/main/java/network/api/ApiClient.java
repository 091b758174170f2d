package network.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class ApiClient {

    public static Retrofit retrofit;

    /**
     * The one setting for the API's address: the system property "norleria.api" (e.g.
     * http://127.0.0.1:8080, a local stand-in) replaces the scheme and host of every API address;
     * without it each address stays as the code gives it.
     */
    public static String address(String url) {
        String api = System.getProperty("norleria.api");
        return api == null || api.isEmpty() ? url : url.replaceFirst("^https?://[^/]+", api);
    }

    /**
     * The client is rebuilt on every call, but only the first one is wired into the cached
     * Retrofit instance.
     */
    public static Retrofit getRetrofit() {
        OkHttpClient okHttpClient = new OkHttpClient
                .Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        // Lazy and unsynchronised, so two threads calling at once may each build an instance.
        if (retrofit == null) {

            retrofit = new Retrofit.Builder()
                    .baseUrl(address("https://api.app.example/api/v1/"))
                    .client(okHttpClient)
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
