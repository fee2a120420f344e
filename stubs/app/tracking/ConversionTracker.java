// Stand-in for the ad network's conversion tracker (its servers are not reachable here): keeps the
// app-open pings and conversions it would send, and logs them.
package app.tracking;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class ConversionTracker {
    public static final List<String> sent = new ArrayList<>();

    private ConversionTracker() {
    }

    public static void track(Context context) {
        record("app_open");
    }

    public static void logConversion(Context context, String label, String hashedEmail, String value, boolean isTest) {
        record(label + " value=" + value + (isTest ? " test" : ""));
    }

    private static synchronized void record(String report) {
        sent.add(report);
        Log.i("ConversionTracker", report);
    }
}
