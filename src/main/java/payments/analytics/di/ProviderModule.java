/*
 * Supplies a function yielding the publishable key for a Context, taken from AnalyticsProviders
 * and cast to Function0.
 */
package payments.analytics.di;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public abstract class ProviderModule implements Da.e_2 {
    public static Function0<String> providePublishableKeyProvider(Context context) {
        return (Function0) Da.h_2.d(AnalyticsProviders.INSTANCE.providePublishableKeyProvider(context));
    }
}
