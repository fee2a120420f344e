// Stand-in for the Google Pay sheet that Google Play services shows (not on this machine). It takes
// the request and answers unpaid (the sheet cancelled) unless a test's own call has set a payment
// for the next sheet.
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GooglePaySheet {
    private static String payment;
    private static String lastRequest;
    private static int lastEnvironment;

    private GooglePaySheet() {
    }

    /** Completes with the payment data's JSON, or is cancelled when the user pays nothing. */
    public static Task<String> loadPaymentData(int environment, String requestJson) {
        lastEnvironment = environment;
        lastRequest = requestJson;
        String paid = payment;
        payment = null;
        return paid == null ? Tasks.forCanceled() : Tasks.forResult(paid);
    }

    /** For a test: the payment that the next sheet answers with (null: unpaid). */
    public static void setPayment(String paymentDataJson) {
        payment = paymentDataJson;
    }

    public static String lastRequest() {
        return lastRequest;
    }

    public static int lastEnvironment() {
        return lastEnvironment;
    }
}
