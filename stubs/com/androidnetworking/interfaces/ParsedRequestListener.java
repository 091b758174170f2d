// Stand-in for the networking client's parsed object listener (not served).
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface ParsedRequestListener<T> {
    /** The request failed: no reply, a non-2xx reply or a body that does not parse. */
    void onError(ANError anError);

    void onResponse(T response);
}
