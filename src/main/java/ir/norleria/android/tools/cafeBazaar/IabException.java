package ir.norleria.android.tools.cafeBazaar;

import app.core.main.util.billing.BillingResult;

/**
 * Exception that carries an associated IabResult.
 * Call {@link #getResult()} to get it.
 */
public class IabException extends Exception {
    /**
     * Exposed publicly; getResult returns the same object.
     */
    public BillingResult mResult;

    public IabException(BillingResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new BillingResult(response, message));
    }
    public IabException(BillingResult r, Exception cause) {
        // The exception message is the result's message, so the result must not be null.
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    /** Returns the IAB result that this exception signals. */
    public BillingResult getResult() { return mResult; }
}
