package ir.norleria.android.tools.cafeBazaar;

import app.common.ui.billing.IabResult;

/**
 * Exception that carries an associated IabResult.
 * Call {@link #getResult()} to get it.
 */
public class IabException extends Exception {
    /**
     * Exposed publicly; getResult returns the same object.
     */
    public IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        // The exception message is the result's message, so the result must not be null.
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IAB result that this exception signals. */
    public IabResult getResult() { return mResult; }
}
