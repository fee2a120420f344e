/*
 * Wraps the platform NotificationChannel constructor. The returned channel has no effect until it
 * is registered with the notification manager.
 */
package app.obtafen;

import android.app.NotificationChannel;

/**
 * Builds the notification channels that MainActivity registers.
 */
public abstract class NotificationChannelHelper {
    public static NotificationChannel createChannel(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
