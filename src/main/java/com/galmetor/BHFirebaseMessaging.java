/*
 * Receives push messages and device tokens, and keeps the current token in the private "_"
 * preferences under "firebaseToken". Messages carrying an "itbl" data key go to the Iterable SDK;
 * all others become a local notification that opens MainActivity. onNewToken and the success
 * listener in fetchFirebaseToken write the same key, and getFirebaseToken reads it with "empty"
 * marking no token. getFirebaseToken and fetchFirebaseToken need an instance made with the Context
 * constructor, since the public no-argument constructor leaves context null.
 */
package com.galmetor;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.iterable.iterableapi.IterableApi;
import com.iterable.iterableapi.IterableFirebaseMessagingService;

public class BHFirebaseMessaging extends FirebaseMessagingService {
    /**
     * Set only by the package-private constructor.
     */
    private Context context;
    private NotificationManager notificationManager;

    public String getFirebaseToken() {
        // The fetch is asynchronous, so a call that finds "empty" starts it and still returns
        // "empty"; the token appears on a later call after the fetch succeeds.
        if (this.context.getSharedPreferences("_", MODE_PRIVATE).getString("firebaseToken", "empty").equals("empty")) {
            fetchFirebaseToken();
        }
        return this.context.getSharedPreferences("_", MODE_PRIVATE).getString("firebaseToken", "empty");
    }

    /**
     * On success the token is stored; on failure it is logged and recorded in Crashlytics, and the
     * stored value stays as it was.
     */
    Task<String> fetchFirebaseToken() {
        return FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {
                saveToken(token);
            }

            public void saveToken(String token) {
                BHFirebaseMessaging.this.context.getSharedPreferences("_", MODE_PRIVATE).edit().putString("firebaseToken", token).apply();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("firebase", "getToken FAILED", e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
    }

    public BHFirebaseMessaging() {
    }

    BHFirebaseMessaging(Context context) {
        this.context = context;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Iterable payloads are handed to the Iterable SDK instead of being shown here
        if (remoteMessage.getData().containsKey("itbl")) {
            IterableFirebaseMessagingService.handleMessageReceived(this, remoteMessage);
            MainApplication application = (MainApplication) getApplication();
            // The message is also saved on the application's Iterable client only when
            // AppWebViewClient reports no session cookies.
            if (!AppWebViewClient.hasSessionCookies()) {
                application.iterableClient.saveMessage(remoteMessage);
            }
            return;
        }
        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent resultIntent = new Intent(this, MainActivity.class);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String body = remoteMessage.getData().get("body");
        // Both values come from the data map and are null when the key is absent.
        String notificationId = remoteMessage.getData().get("notification_id");
        if (notificationId != null) {
            resultIntent.putExtra("notification_id", notificationId);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap opens MainActivity with the latest notification_id.
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setChannelId overrides the "default" channel given to the builder, so the notification
        // posts on "bh_1".
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default").setSmallIcon(R.drawable.ic_banner_icon).setContentTitle("ExampleApp").setStyle(new NotificationCompat.BigTextStyle().bigText(body)).setContentText(body).setPriority(NotificationCompat.PRIORITY_HIGH).setChannelId("bh_1").setSound(defaultSoundUri).setAutoCancel(true);
        builder.setContentIntent(notifyPendingIntent);
        // The fixed id 1 makes each new notification replace the previous one.
        this.notificationManager.notify(1, builder.build());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        getSharedPreferences("_", MODE_PRIVATE).edit().putString("firebaseToken", token).apply();
        // Sets the static authRequired flag on the app's Iterable class whenever the token
        // changes.
        com.galmetor.iterable.Iterable.authRequired = true;
        // The notification setting at token time decides: enabled registers the new token with
        // Iterable, disabled turns push off.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            IterableApi.getInstance().registerDeviceToken(token);
        } else {
            IterableApi.getInstance().disablePush();
        }
    }
}
