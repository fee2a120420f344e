/*
 * Keeps an ongoing notification up as a foreground service while an audio session uses the
 * microphone. AudioRoom starts it in startAudioSession and stops it in onDestroy.
 */
package com.galmetor.audioroom;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MicrophoneForegroundService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification =
                new NotificationCompat.Builder(this, "bh_1")
                        .setContentTitle("Carewell")
                        .setContentText("Carewell is using your microphone for an audio session.")
                        .setSmallIcon(android.R.drawable.ic_btn_speak_now)
                        .build();

        // Notification id 1. START_STICKY asks the system to restart the service after it is
        // killed.
        startForeground(1, notification);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started and stopped.
        return null;
    }
}
