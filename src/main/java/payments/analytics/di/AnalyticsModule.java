/*
 * Wires analytics reporting by hand: factory() returns a Factory whose create stores the context
 * and string set in a component, and each getReporter call assembles a new
 * DefaultAnalyticsReporter. The reporter gets a request executor built from LoggerModule and
 * CoroutineContextModule, and a request factory built from the context, a publishable key provider
 * from ProviderModule, and the stored set. Nothing is cached, so two getReporter calls give two
 * separate reporters, executors and request factories.
 */
package payments.analytics.di;

import android.content.Context;

import com.stripe.android.core.networking.DefaultAnalyticsRequestExecutor;
import com.stripe.android.networking.PaymentAnalyticsRequestFactory;

import java.util.Set;

import kotlin.jvm.functions.Function0;

public abstract class AnalyticsModule {
    public static AnalyticsComponent.Factory factory() {
        return new ComponentFactory();
    }

    private static final class ComponentFactory implements AnalyticsComponent.Factory {
        @Override
        public AnalyticsComponent create(Context context, Set<String> set) {
            Da.h_2.b(context);
            Da.h_2.b(set);
            return new AnalyticsComponentImpl(context, set);
        }
    }

    private static final class AnalyticsComponentImpl implements AnalyticsComponent {
        private final AnalyticsComponentImpl component = this;
        private final Context context;
        /**
         * Passed to PaymentAnalyticsRequestFactory as its product usage set.
         */
        private final Set<String> productUsage;

        AnalyticsComponentImpl(Context context, Set<String> set) {
            this.context = context;
            this.productUsage = set;
        }

        @Override
        public AnalyticsReporter getReporter() {
            return createReporter();
        }

        DefaultAnalyticsRequestExecutor createRequestExecutor() {
            return new DefaultAnalyticsRequestExecutor(LoggerModule.provideLogger(), CoroutineContextModule.provideCoroutineContext());
        }

        Function0<String> createPublishableKeyProvider() {
            return ProviderModule.providePublishableKeyProvider(this.context);
        }

        PaymentAnalyticsRequestFactory createRequestFactory() {
            return new PaymentAnalyticsRequestFactory(this.context, createPublishableKeyProvider(), this.productUsage);
        }

        DefaultAnalyticsReporter createReporter() {
            return new DefaultAnalyticsReporter(createRequestExecutor(), createRequestFactory());
        }
    }
}
