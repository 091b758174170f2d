// Stand-in for the networking client's entry point (not served): holds the shared OkHttp client
// and starts the request builders.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

public class AndroidNetworking {
    /** Shared by every request; set up by initialize(Context). */
    public static OkHttpClient client;

    /** Initialises the client; call once, before any request is sent. */
    public static void initialize(Context context) {
        // The context is ignored and the client has no cache, unlike the library's.
        client = new OkHttpClient();
    }

    /** DELETE request builder. */
    public static ANRequest.PostRequestBuilder delete(String url) {
        return new ANRequest.PostRequestBuilder(url, "DELETE");
    }

    /** GET request builder. */
    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    /** POST request builder. */
    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url, "POST");
    }

    /** PUT request builder. */
    public static ANRequest.PostRequestBuilder put(String url) {
        return new ANRequest.PostRequestBuilder(url, "PUT");
    }
}
