/*
 * A bound-only service that gives binders in the same process the service itself through
 * LocalBinder, so they can call showNotification directly. Every notification is posted under the
 * id currently held in nextId, so each call replaces the previous one instead of adding another.
 */
package com.galmetor.videoroom;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound by VideoRoom while the room is in the background, to show the ongoing-call notification
 * under nextId, which VideoRoom cancels when it comes back or closes.
 */
public class VideoRoomService extends Service {
    public static int nextId = 1001;

    public class LocalBinder extends Binder {
        public VideoRoomService getService() {
            return VideoRoomService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void showNotification(Notification notification) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(nextId, notification);
    }
}
