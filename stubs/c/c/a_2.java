// Stand-in for the networking client's entry point (not served): holds the shared OkHttp client
// and starts the request builders.
package c.c;

import android.content.Context;

import okhttp3.OkHttpClient;

public class a_2 {
    /** Shared by every request; set up by c(Context). */
    public static OkHttpClient client;

    /** Initialises the client; call once, before any request is sent. */
    public static void c(Context context) {
        client = new OkHttpClient();
    }

    /** DELETE request builder. */
    public static c.c.c.a_2.l a(String url) {
        return new c.c.c.a_2.l(url, "DELETE");
    }

    /** GET request builder. */
    public static c.c.c.a_2.k b(String url) {
        return new c.c.c.a_2.k(url);
    }

    /** POST request builder. */
    public static c.c.c.a_2.l d(String url) {
        return new c.c.c.a_2.l(url, "POST");
    }

    /** PUT request builder. */
    public static c.c.c.a_2.l e(String url) {
        return new c.c.c.a_2.l(url, "PUT");
    }
}
