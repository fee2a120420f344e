/*
 * Supplies the work coroutine context from AnalyticsProviders, passed through Da.h_2.d and cast,
 * for the request executor.
 */
package payments.analytics.di;

import kotlin.coroutines.CoroutineContext;

public abstract class CoroutineContextModule implements Da.e_2 {
    public static CoroutineContext provideCoroutineContext() {
        return (CoroutineContext) Da.h_2.d(AnalyticsProviders.INSTANCE.provideWorkContext());
    }
}
