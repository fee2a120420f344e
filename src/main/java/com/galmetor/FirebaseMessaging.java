/*
 * Caches the Firebase messaging token in a private preferences file named "_" under the key
 * "firebaseToken", and turns each incoming data message into a high-priority notification that
 * opens MainActivity. getToken reads through the Context passed to the package-private
 * constructor. The system-created service uses the no-argument constructor, where that field stays
 * null, and relies on its own Context in the callbacks. onNewToken and the asynchronous fetch in
 * getToken both write the same key, so whichever runs last decides what getToken returns.
 */
package com.galmetor;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessaging extends FirebaseMessagingService {

    private NotificationManager notificationManager;
    private Context context;

    FirebaseMessaging(Context context) {
        this.context = context;
    }

    public FirebaseMessaging() {

    }

    public String getToken() {
        SharedPreferences preferences = context.getSharedPreferences("_", MODE_PRIVATE);
        String token = preferences.getString("firebaseToken", "empty");

        // "empty" marks a missing token. The fetch below is asynchronous, so its listener saves
        // the token only after this method has already returned.
        if (token.equals("empty")) {
            Log.d("firebase", "token not found");
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String newToken = instanceIdResult.getToken();
                            Log.d("firebase", "getToken called, token = " + newToken);

                            SharedPreferences preferences = context.getSharedPreferences("_", MODE_PRIVATE);
                            preferences.edit().putString("firebaseToken", newToken).apply();
                        }
                    });
        }

        // Re-reads the preference after starting the fetch. On a first call this usually still
        // yields "empty", and the fetched token shows up only on a later call.
        preferences = context.getSharedPreferences("_", MODE_PRIVATE);
        token = preferences.getString("firebaseToken", "empty");
        return token;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent contentIntent = new Intent(this, MainActivity.class);
        PendingIntent intent = PendingIntent.getActivity(this, 0, contentIntent, 0);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The text comes from the data payload's "body" entry and is null when that key is absent.
        String message = remoteMessage.getData().get("body");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default");
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setContentTitle("New message!");
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(message);
        builder.setStyle(style);
        builder.setContentText(message);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // This channel replaces the "default" id given to the builder's constructor.
        builder.setChannelId("bh_1");
        builder.setSound(uri);
        builder.setAutoCancel(true);
        builder.setContentIntent(intent);

        // The fixed id 1 makes each new message replace the previous notification instead of
        // stacking another one.
        notificationManager.notify(1, builder.build());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // Writes to the same file and key that getToken reads, so the next getToken call returns
        // this token.
        SharedPreferences preferences = getSharedPreferences("_", MODE_PRIVATE);
        preferences.edit().putString("firebaseToken", token).apply();
    }
}
