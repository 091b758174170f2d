// Stand-in for the networking client's JSON object listener (not served).
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {
    /** The request failed: no reply, a non-2xx reply or a body that is not a JSON object. */
    void onError(ANError anError);

    void onResponse(JSONObject response);
}
