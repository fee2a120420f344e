/*
 * Carries a payment result as an uninterpreted JSON string. EXTRA is the one key used both when
 * AutoResolveHelper writes the JSON into an Intent and when getFromIntent reads it back.
 */
package app.wallet.model;

import android.content.Intent;

/**
 * The Google Pay sheet's answer in its JSON form, as it travels in a result Intent.
 */
public class PaymentData {
    static final String EXTRA = "app.wallet.model.PaymentData";
    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    static PaymentData fromJson(String json) {
        return new PaymentData(json);
    }

    public static PaymentData getFromIntent(Intent data) {
        String json = data == null ? null : data.getStringExtra(EXTRA);
        // Gives null for a null Intent or for one without the extra, such as an error or cancel
        // result.
        return json == null ? null : new PaymentData(json);
    }

    public String toJson() {
        return json;
    }
}
