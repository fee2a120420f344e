package com.opentok.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * A class that contains permission utility functions that are used by the sdk
 */
public class PermissionsUtils {

    /**
     * Returns true if battery optimizations are ignored for this application
     * @param context The context used to look up the power service and package name
     */
    static boolean isBatteryOptimizationIgnored(Context context) {
        // The answer covers only the package of the given context, not any other app.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        String packageName = context.getPackageName();
        return powerManager.isIgnoringBatteryOptimizations(packageName);
    }

    /**
     * A helper function that prompts the user to ignore the battery optimization.
     * @param context The context; the prompt is only started if it is an Activity
     */
    public static void requestBatteryOptimizationIntent(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        String packageName = context.getPackageName();
        boolean isIgnoringOptimizations = pm.isIgnoringBatteryOptimizations(packageName);

        // No prompt appears once the exemption is granted, so repeated calls are harmless after
        // that.
        if (!isIgnoringOptimizations) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The settings screen learns which app is asking from this package: URI.
            intent.setData(Uri.parse("package:" + packageName));
            // Other contexts get no prompt and no error, because starting an activity from them
            // without FLAG_ACTIVITY_NEW_TASK would throw.
            if (context instanceof Activity) {
                ((Activity) context).startActivity(intent);
            }
        }
    }
}
