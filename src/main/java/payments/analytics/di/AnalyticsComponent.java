/*
 * Contract for an analytics component, made by its nested Factory from a Context and string set,
 * supplying reporters.
 */
package payments.analytics.di;

import android.content.Context;

import java.util.Set;

public interface AnalyticsComponent {

    interface Factory {
        AnalyticsComponent create(Context context, Set<String> set);
    }

    AnalyticsReporter getReporter();
}
