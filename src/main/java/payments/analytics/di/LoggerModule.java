/*
 * Supplies the AnalyticsProviders logger, cast to d_2, for the request executor.
 */
package payments.analytics.di;

import o7.d_2;

public abstract class LoggerModule implements Da.e_2 {
    public static d_2 provideLogger() {
        return (d_2) Da.h_2.d(AnalyticsProviders.INSTANCE.provideLogger());
    }
}
