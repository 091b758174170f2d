package app.core.main.util.billing;

/**
 * Outcome of a billing call: the billing response code and a readable message. Response 0 is
 * success; any other code, including the client's own negative codes, is an error.
 */
public class BillingResult {
    public int response;
    public String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only 0 is success, so user cancel (1) and every negative client code count as errors.
     */
    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isError() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // Includes the message, so it can be logged as is.
        return "BillingResult: " + response + " " + message;
    }
}
