/*
 * Robolectric tests for two helpers in the OpenTok package: when PermissionsUtils asks the user to
 * exempt the app from battery optimization, and how TransportStats turns a native reason code into
 * a reason name.
 */
package com.opentok.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenTokUtilsTest {
    @Test
    public void batteryPromptOnlyFromActivityAndOnlyWhenNotExempt() {
        Context app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // From the application context no prompt is started; only an activity gets one.
        PermissionsUtils.requestBatteryOptimizationIntent(app);
        assertNull(shadowOf((android.app.Application) app).getNextStartedActivity());

        PermissionsUtils.requestBatteryOptimizationIntent(activity);
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, prompt.getAction());
        // The prompt names this app through a package: data URI; once the power manager reports
        // the app exempt, no prompt follows.
        assertEquals("package:" + app.getPackageName(), prompt.getDataString());

        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        PermissionsUtils.requestBatteryOptimizationIntent(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nativeReasonCodesMapToReasons() {
        // The third argument is the reason code: 0 to 3 map to none, unknown, bandwidth and
        // packet_loss, and any other value, above or below that range, gives unknown.
        assertEquals("none", new TransportStats(0, 4, 0).networkConditionReason);
        assertEquals("unknown", new TransportStats(0, 4, 1).networkConditionReason);
        assertEquals("bandwidth", new TransportStats(0, 4, 2).networkConditionReason);
        assertEquals("packet_loss", new TransportStats(0, 4, 3).networkConditionReason);
        assertEquals("unknown", new TransportStats(0, 4, 7).networkConditionReason);
        assertEquals("unknown", new TransportStats(0, 4, -1).networkConditionReason);
    }
}
