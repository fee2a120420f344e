/*
 * Holds a request's JSON unchanged. fromJson neither parses nor checks it, so a malformed request
 * only shows up where toJson's output is used.
 */
package app.wallet.model;

/**
 * A Google Pay request in its JSON form.
 */
public class PaymentDataRequest {
    private final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    public static PaymentDataRequest fromJson(String json) {
        return new PaymentDataRequest(json);
    }

    public String toJson() {
        return json;
    }
}
