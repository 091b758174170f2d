package network.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class ApiClient {

    public static Retrofit retrofit;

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
                    .baseUrl("https://api.app.example/api/v1/")
                    .client(okHttpClient)
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
