// Stand-in for Stripe's GooglePayConfig (Stripe's Android SDK is not built here): the Google Pay
// tokenization specification that sends the card to Stripe for the given publishable key.
package com.stripe.android;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayConfig {
    private static final String API_VERSION = "2020-03-02";
    private final String publishableKey;

    public GooglePayConfig(String publishableKey) {
        this.publishableKey = publishableKey;
    }

    public JSONObject getTokenizationSpecification() throws JSONException {
        return new JSONObject()
                .put("type", "PAYMENT_GATEWAY")
                .put("parameters", new JSONObject()
                        .put("gateway", "stripe")
                        .put("stripe:version", API_VERSION)
                        .put("stripe:publishableKey", publishableKey));
    }
}
