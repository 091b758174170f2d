// Stand-in for the networking client's JSON object listener (not served).
package c.c.f;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface g_2 {
    /** The request failed: no reply, a non-2xx reply or a body that is not a JSON object. */
    void a(ANError anError);

    void b(JSONObject response);
}
