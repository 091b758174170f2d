// Stand-in for the networking client's request (not served): built by the nested builders, sent
// asynchronously over OkHttp, the reply handed to a listener.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The reply reaches the listener on the main thread, or on the executor when one was set. A
 * failed call, a non-2xx reply or a body that does not parse goes to the listener's onError(ANError).
 */
public class ANRequest {
    private final String method;
    private final String url;
    private final Map<String, String> query;
    private final Map<String, String> headers;
    private final RequestBody body;
    private final Executor executor;
    private final boolean noCache;

    private ANRequest(String method, String url, Map<String, String> query, Map<String, String> headers,
                RequestBody body, Executor executor, boolean noCache) {
        this.method = method;
        this.url = url;
        this.query = query;
        this.headers = headers;
        this.body = body;
        this.executor = executor;
        this.noCache = noCache;
    }

    /** GET request builder. */
    public static class GetRequestBuilder {
        private final String url;
        private final Map<String, String> query = new LinkedHashMap<>();
        private Map<String, String> headers;
        private Executor executor;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        /** Request headers; null means none. */
        public GetRequestBuilder addHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /** Adds a query parameter to the URL. */
        public GetRequestBuilder addQueryParameter(String name, String value) {
            query.put(name, value);
            return this;
        }

        /** Delivers the reply on this executor instead of the main thread. */
        public GetRequestBuilder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public ANRequest build() {
            return new ANRequest("GET", url, query, headers, null, executor, false);
        }
    }

    /** POST, PUT or DELETE request builder. */
    public static class PostRequestBuilder {
        private final String url;
        private final String method;
        private Map<String, String> headers;
        private String body;
        private String contentType;
        private boolean noCache;

        public PostRequestBuilder(String url, String method) {
            this.url = url;
            this.method = method;
        }

        /** Request headers; null means none. */
        public PostRequestBuilder addHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /** Sends the object as an application/json body. */
        public PostRequestBuilder addJSONObjectBody(JSONObject body) {
            this.body = body.toString();
            contentType = "application/json";
            return this;
        }

        /** Sends the string as the body, with the content type given to setContentType. */
        public PostRequestBuilder addStringBody(String body) {
            this.body = body;
            return this;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /** Asks that the reply is not taken from a cache. */
        public PostRequestBuilder getResponseOnlyFromNetwork() {
            noCache = true;
            return this;
        }

        /** Without a body, POST and PUT send an empty one and DELETE sends none. */
        public ANRequest build() {
            RequestBody requestBody = null;
            if (body != null) {
                requestBody = RequestBody.create(contentType == null ? null : MediaType.get(contentType), body);
            } else if (!method.equals("DELETE")) {
                requestBody = RequestBody.create(null, new byte[0]);
            }
            // Unlike the library, this builder has no query parameters and no executor, so replies
            // always reach the main thread.
            return new ANRequest(method, url, new LinkedHashMap<>(), headers, requestBody, null, noCache);
        }
    }

    /** Turns a reply body into the value handed to the listener. */
    private interface Parser<T> {
        T parse(String body) throws Exception;
    }

    private static final Gson GSON = new Gson();

    /** Delivers the reply as a JSON object. */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        enqueue(JSONObject::new, new ParsedRequestListener<JSONObject>() {
            @Override
            public void onError(ANError anError) {
                listener.onError(anError);
            }

            @Override
            public void onResponse(JSONObject response) {
                listener.onResponse(response);
            }
        });
    }

    /** Delivers the reply parsed by Gson into the given class. */
    public <T> void getAsObject(final Class<T> type, ParsedRequestListener<T> listener) {
        enqueue(body -> {
            T value = GSON.fromJson(body, type);
            if (value == null)
                throw new IOException("Empty reply");
            return value;
        }, listener);
    }

    /**
     * The one place the request URL is read: the given URL, as the API address setting points it,
     * plus the query parameters.
     */
    private HttpUrl url() {
        // Unlike the library, the URL first goes through the app's ApiClient.address, so requests
        // follow the API address setting.
        HttpUrl.Builder builder = HttpUrl.get(network.api.ApiClient.address(url)).newBuilder();
        for (Map.Entry<String, String> parameter : query.entrySet()) {
            builder.addQueryParameter(parameter.getKey(), parameter.getValue());
        }
        return builder.build();
    }

    private <T> void enqueue(final Parser<T> parser, final ParsedRequestListener<T> listener) {
        Request.Builder request = new Request.Builder().url(url()).method(method, body);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        if (noCache)
            request.cacheControl(CacheControl.FORCE_NETWORK);

        AndroidNetworking.client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, null, new ANError(String.valueOf(e), "", e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    deliver(listener, null, new ANError(String.valueOf(e), "", e));
                    return;
                } finally {
                    response.close();
                }

                if (!response.isSuccessful()) {
                    deliver(listener, null, new ANError("HTTP " + response.code() + " " + response.message(), text, null));
                    return;
                }

                T value;
                try {
                    value = parser.parse(text);
                } catch (Exception e) {
                    deliver(listener, null, new ANError(String.valueOf(e), text, e));
                    return;
                }
                deliver(listener, value, null);
            }
        });
    }

    private <T> void deliver(final ParsedRequestListener<T> listener, final T value, final ANError error) {
        Runnable delivery = () -> {
            if (error != null)
                listener.onError(error);
            else
                listener.onResponse(value);
        };

        if (executor != null)
            executor.execute(delivery);
        else
            new Handler(Looper.getMainLooper()).post(delivery);
    }
}
