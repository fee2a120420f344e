/*
 * Sends the request JSON to the sheet for the environment in the client's options, and wraps the
 * JSON answer in a PaymentData.
 */
package app.wallet.model;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wallet.GooglePaySheet;

/**
 * The payments client: hands a payment request to the Google Pay sheet for the environment of its
 * options.
 */
public class WalletClient {
    private final Wallet.WalletOptions options;

    WalletClient(Context context, Wallet.WalletOptions options) {
        this.options = options;
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        return GooglePaySheet.loadPaymentData(options.environment, request.toJson())
                .onSuccessTask(json -> Tasks.forResult(PaymentData.fromJson(json)));
    }
}
