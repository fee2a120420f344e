/*
 * Keeps one process-wide context whose configuration carries the chosen locale, so string lookups
 * from anywhere come out in that language. init must run before any other call, because every
 * static method reads the stored contexts.
 */
package app.obtafen;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives the app's strings in the language set by the pref_language cookie (MainActivity.applyLanguage).
 */
public abstract class LocaleHelper {
    private static Context baseContext;
    private static Context localized;

    public static void init(Context context) {
        // Uses the application context when there is one, so the stored context does not hold on
        // to an activity; otherwise it keeps the given context.
        baseContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Until setLanguage runs, strings come in the base context's own locale.
        localized = baseContext;
    }

    public static void setLanguage(String language) {
        Locale locale = Locale.forLanguageTag(language);
        Configuration config = new Configuration(baseContext.getResources().getConfiguration());
        config.setLocale(locale);
        localized = baseContext.createConfigurationContext(config);
    }

    public static String getString(int id) {
        return localized.getString(id);
    }

    public static String getString(int id, Object... args) {
        return localized.getString(id, args);
    }
}
