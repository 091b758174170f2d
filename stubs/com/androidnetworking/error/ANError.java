// Stand-in for the networking client's ANError (not served): a failed request.
package com.androidnetworking.error;

/**
 * Unlike the library's ANError, this one keeps no HTTP error code.
 */
public class ANError extends Exception {
    private final String body;

    public ANError(String detail, String body, Throwable cause) {
        super(detail, cause);
        this.body = body;
    }

    /** The response body, or "" when there was no reply. */
    public String getErrorBody() {
        return body;
    }

    /** What went wrong: the HTTP status or the failure's message. */
    public String getErrorDetail() {
        return getMessage();
    }
}
