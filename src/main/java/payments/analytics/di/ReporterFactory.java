/*
 * Builds DefaultAnalyticsReporter instances from two stored providers. get resolves both providers
 * on every call, casts their values to an executor and a d_2 request factory, and hands them to
 * newInstance, so each call makes a new reporter. A provider value of another type throws
 * ClassCastException.
 */
package payments.analytics.di;

import com.stripe.android.core.networking.AnalyticsRequestExecutor;

import w7.d_2;

public final class ReporterFactory implements Da.e_2 {
    private final Da.i_2 executorProvider;
    private final Da.i_2 requestFactoryProvider;

    private ReporterFactory(Da.i_2 executorProvider, Da.i_2 requestFactoryProvider) {
        this.executorProvider = executorProvider;
        this.requestFactoryProvider = requestFactoryProvider;
    }

    public static ReporterFactory create(Da.i_2 executorProvider, Da.i_2 requestFactoryProvider) {
        return new ReporterFactory(executorProvider, requestFactoryProvider);
    }

    public static DefaultAnalyticsReporter newInstance(AnalyticsRequestExecutor executor, d_2 requestFactory) {
        return new DefaultAnalyticsReporter(executor, requestFactory);
    }

    @Override
    public DefaultAnalyticsReporter get() {
        return newInstance((AnalyticsRequestExecutor) this.executorProvider.get(), (d_2) this.requestFactoryProvider.get());
    }
}
