/*
 * Runs GooglePayActivity as the bridge starts it and checks the payment request it hands to
 * GooglePaySheet and the result it returns. start builds the Intent with the five extras, runs the
 * activity and idles the main looper so the sheet is reached; the tests then read back what the
 * sheet received, or set a payment in advance for it to return. The payment is static on
 * GooglePaySheet, so it is cleared after each test.
 */
package com.galmetor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.wallet.GooglePaySheet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GooglePayActivityTest {
    @After
    public void unpaid() {
        // Without this a payment set by one test would be returned to the activities of the next.
        GooglePaySheet.setPayment(null);
    }

    /** As JsBridge.googlePayButtonClicked starts it. */
    private static GooglePayActivity start(String environment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GooglePayActivity.class)
                .putExtra("environment", environment).putExtra("merchantId", "m-1")
                .putExtra("merchantName", "Counseling Inc").putExtra("price", "49.99")
                .putExtra("stripePublishableKey", "pk_test_1");
        GooglePayActivity activity = Robolectric.buildActivity(GooglePayActivity.class, intent).setup().get();
        // The request to the sheet is made from posted work, so the looper is idled before the
        // test reads it back.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void requestReachesTheSheetForTheEnvironment() throws Exception {
        start("sandbox");
        // "sandbox" maps to environment 3, one of the codes WalletOptions accepts.
        assertEquals(3, GooglePaySheet.lastEnvironment());
        JSONObject request = new JSONObject(GooglePaySheet.lastRequest());
        // The request carries the price and merchant name from the extras, with a fixed currency
        // and card settings.
        assertEquals(2, request.getInt("apiVersion"));
        JSONObject transaction = request.getJSONObject("transactionInfo");
        assertEquals("49.99", transaction.getString("totalPrice"));
        assertEquals("USD", transaction.getString("currencyCode"));
        assertEquals("Counseling Inc", request.getJSONObject("merchantInfo").getString("merchantName"));
        JSONObject card = request.getJSONArray("allowedPaymentMethods").getJSONObject(0);
        assertEquals("CARD", card.getString("type"));
        assertTrue(card.getJSONObject("parameters").getJSONArray("allowedCardNetworks").toString().contains("VISA"));
        // The token is set up for the Stripe gateway with the publishable key from the extras.
        JSONObject tokenization = card.getJSONObject("tokenizationSpecification").getJSONObject("parameters");
        assertEquals("stripe", tokenization.getString("gateway"));
        assertEquals("pk_test_1", tokenization.getString("stripe:publishableKey"));

        start("production");
        // "production" maps to environment 1, and the merchant id is carried through as well.
        assertEquals(1, GooglePaySheet.lastEnvironment());
        assertEquals("m-1", new JSONObject(GooglePaySheet.lastRequest()).getJSONObject("merchantInfo").getString("merchantId"));
    }

    @Test
    public void unpaidFinishesWithoutToken() {
        GooglePayActivity activity = start("sandbox");
        // With no payment set the sheet returns nothing, so the activity finishes as cancelled and
        // gives no Intent.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void paymentReturnsItsJsonAsToken() {
        // The payment JSON set here is what the sheet gives back to the activity.
        GooglePaySheet.setPayment("{\"paymentMethodData\":{\"tokenizationData\":{\"token\":\"tok_1\"}}}");
        GooglePayActivity activity = start("sandbox");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The whole payment JSON comes back unchanged as the "token" extra, not just the token
        // inside it.
        assertEquals("{\"paymentMethodData\":{\"tokenizationData\":{\"token\":\"tok_1\"}}}",
                shadowOf(activity).getResultIntent().getStringExtra("token"));
    }
}
