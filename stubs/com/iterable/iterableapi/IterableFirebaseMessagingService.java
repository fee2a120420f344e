// Stand-in for the Iterable SDK's push handling (see IterableApi): an Iterable message ("itbl" in
// its data) becomes a notification, but only while a user is signed in, as the SDK can attribute
// it to no one otherwise.
package com.iterable.iterableapi;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

public class IterableFirebaseMessagingService {
    public static boolean handleMessageReceived(Context context, RemoteMessage message) {
        if (!message.getData().containsKey("itbl") || IterableApi.getInstance().getUserId() == null) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(message.getData().get("itbl").hashCode(), new NotificationCompat.Builder(context, "bh_1")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentText(message.getData().get("body"))
                .build());
        return true;
    }
}
