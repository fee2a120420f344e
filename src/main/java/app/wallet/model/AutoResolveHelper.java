/*
 * Waits for a payment task and then delivers its outcome as if a started activity had returned a
 * result. A successful result's JSON goes into the Intent extra that PaymentData.getFromIntent
 * reads back, and the result code marks success, cancel or error.
 */
package app.wallet.model;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;

/**
 * Brings a payment task's answer back to the activity's onActivityResult under the given request
 * code: RESULT_OK with the payment data, RESULT_CANCELED when unpaid, 1 (an error) on failure.
 */
public abstract class AutoResolveHelper {
    public static void resolveTask(Task<PaymentData> task, Activity activity, int requestCode) {
        // Passing the activity scopes the listener to its lifecycle, so the listener is removed
        // when the activity stops.
        task.addOnCompleteListener(activity, done -> {
            Intent data = new Intent();
            int resultCode = Activity.RESULT_CANCELED;
            if (done.isSuccessful()) {
                data.putExtra(PaymentData.EXTRA, done.getResult().toJson());
                resultCode = Activity.RESULT_OK;
            } else if (!done.isCanceled()) {
                // A task that failed without being cancelled gets code 1. A cancelled task keeps
                // RESULT_CANCELED. In both cases the Intent carries no payment extra.
                resultCode = 1;
            }
            try {
                // onActivityResult is protected in Activity; the answer arrives as a result would.
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, resultCode, data);
            } catch (ReflectiveOperationException e) {
                // Wrapping the error in an unchecked exception lets it leave the lambda, which
                // cannot throw checked exceptions.
                throw new IllegalStateException(e);
            }
        });
    }
}
