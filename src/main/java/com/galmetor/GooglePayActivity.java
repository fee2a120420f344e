/*
 * Runs one card payment through a wallet client and returns the outcome to the calling activity.
 * onCreate copies environment, Stripe key, merchant details and price from the intent extras, then
 * calls requestPayment, which builds the request JSON from the static helpers and these fields and
 * launches it with request code 991. onActivityResult finishes the activity on every result, and
 * only code 991 with RESULT_OK passes the payment data JSON back under the "token" extra. The
 * launching intent must carry extras, or onCreate throws NullPointerException.
 */
package com.galmetor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.wallet.model.AutoResolveHelper;
import app.wallet.model.PaymentData;
import app.wallet.model.PaymentDataRequest;
import app.wallet.model.Wallet;
import app.wallet.model.WalletClient;

import com.stripe.android.GooglePayConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayActivity extends Activity {
    /**
     * All five fields are filled from intent extras in onCreate before requestPayment reads them.
     */
    private String environment;
    private WalletClient paymentsClient;
    private String price;
    private String merchantId;
    private String merchantName;
    private String stripePublishableKey;

    /**
     * Only the exact string "sandbox" picks environment 3; any other value picks environment 1. A null environment
     * throws NullPointerException.
     */
    public static WalletClient createPaymentsClient(Activity activity, String environment) {
        return Wallet.createClient(activity, environment.equals("sandbox") ? new Wallet.WalletOptions.Builder().setEnvironment(3).build() : new Wallet.WalletOptions.Builder().setEnvironment(1).build());
    }

    private static JSONArray allowedAuthMethods() {
        // Sent as the card method's allowedAuthMethods list.
        return new JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS");
    }

    private static JSONArray allowedCardNetworks() {
        return new JSONArray().put("AMEX").put("DISCOVER").put("INTERAC").put("JCB").put("MASTERCARD").put("VISA");
    }

    /**
     * Holds only type and parameters; cardPaymentMethod adds the tokenization part, which needs
     * the publishable key.
     */
    private static JSONObject baseCardPaymentMethod() throws JSONException {
        JSONObject cardPaymentMethod = new JSONObject();
        cardPaymentMethod.put("type", "CARD");
        JSONObject parameters = new JSONObject();
        parameters.put("allowedAuthMethods", allowedAuthMethods());
        parameters.put("allowedCardNetworks", allowedCardNetworks());
        cardPaymentMethod.put("parameters", parameters);
        return cardPaymentMethod;
    }

    /**
     * Every request starts at API version 2.0; createPaymentDataRequest then adds methods,
     * transaction and merchant info.
     */
    private static JSONObject baseRequest() throws JSONException {
        JSONObject request = new JSONObject();
        request.put("apiVersion", 2);
        request.put("apiVersionMinor", 0);
        return request;
    }

    private JSONObject cardPaymentMethod() throws JSONException {
        JSONObject cardPaymentMethod = baseCardPaymentMethod();
        // GooglePayConfig builds the tokenization specification from the publishable key given in
        // the extras.
        cardPaymentMethod.put("tokenizationSpecification", new GooglePayConfig(this.stripePublishableKey).getTokenizationSpecification());
        return cardPaymentMethod;
    }

    private JSONObject merchantInfo() throws JSONException {
        // org.json removes the key instead of storing null when a value is null. Production
        // requests need the merchant id.
        return new JSONObject().put("merchantName", this.merchantName).put("merchantId", this.merchantId);
    }

    private static JSONObject transactionInfo(String price) throws JSONException {
        JSONObject transactionInfo = new JSONObject();
        // The price string goes in unchanged, e.g. "12.50", marked FINAL and fixed to US and USD.
        transactionInfo.put("totalPrice", price);
        transactionInfo.put("totalPriceStatus", "FINAL");
        transactionInfo.put("countryCode", "US");
        transactionInfo.put("currencyCode", "USD");
        return transactionInfo;
    }

    public void requestPayment() {
        this.paymentsClient = createPaymentsClient(this, this.environment);
        JSONObject paymentDataRequestJson = createPaymentDataRequest(this.price);
        // Null means building the JSON threw, so nothing is launched.
        if (paymentDataRequestJson == null) {
            return;
        }
        PaymentDataRequest fullWalletRequest = PaymentDataRequest.fromJson(paymentDataRequestJson.toString());
        // A request the wallet model cannot parse also stops before launch.
        if (fullWalletRequest == null) {
            return;
        }
        // The code 991 must match the check in onActivityResult for the outcome to be handled.
        AutoResolveHelper.resolveTask(this.paymentsClient.loadPaymentData(fullWalletRequest), this, 991);
    }

    public JSONObject createPaymentDataRequest(String price) {
        try {
            JSONObject request = baseRequest();
            request.put("allowedPaymentMethods", new JSONArray().put(cardPaymentMethod()));
            request.put("transactionInfo", transactionInfo(price));
            request.put("merchantInfo", merchantInfo());
            return request;
        } catch (JSONException e) {
            // Any JSON failure collapses to null, which requestPayment treats as nothing to
            // launch.
            return null;
        }
    }

    public void handlePaymentData(PaymentData payData) {
        // The whole payment data JSON, not a bare token, goes back under "token".
        String token = payData.toJson();
        if (token == null) {
            return;
        }
        Intent result = new Intent();
        result.putExtra("token", token);
        // Without this call the activity finishes with the default RESULT_CANCELED.
        setResult(RESULT_OK, result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 991 && resultCode == RESULT_OK) {
            handlePaymentData(PaymentData.getFromIntent(data));
        }
        // finish runs for every request code and result, so a cancel or failure returns with no
        // "token" extra.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        this.environment = extras.getString("environment");
        this.stripePublishableKey = extras.getString("stripePublishableKey");
        this.merchantId = extras.getString("merchantId");
        this.merchantName = extras.getString("merchantName");
        this.price = extras.getString("price");
        // Runs on each creation of the activity.
        requestPayment();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the same five values under their extra names.
        savedInstanceState.putString("environment", this.environment);
        savedInstanceState.putString("stripePublishableKey", this.stripePublishableKey);
        savedInstanceState.putString("merchantId", this.merchantId);
        savedInstanceState.putString("merchantName", this.merchantName);
        savedInstanceState.putString("price", this.price);
        super.onSaveInstanceState(savedInstanceState);
    }
}
