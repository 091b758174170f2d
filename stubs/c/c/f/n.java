// Stand-in for the networking client's parsed object listener (not served).
package c.c.f;

import com.androidnetworking.error.ANError;

public interface n<T> {
    /** The request failed: no reply, a non-2xx reply or a body that does not parse. */
    void a(ANError anError);

    void b(T response);
}
