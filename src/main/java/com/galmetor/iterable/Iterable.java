/*
 * Links push messages to the signed-in user. identify sets the user id when it changed or the
 * sign-in is marked stale, and raises authRequired for the caller to act on. Pushes that arrive
 * before any user is set are kept by saveMessage, and processMessages hands them on once a user id
 * exists. The static flags are shared by every instance.
 */
package com.galmetor.iterable;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.iterable.iterableapi.IterableApi;
import com.iterable.iterableapi.IterableFirebaseMessagingService;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of Iterable push: signs the page's user in, and keeps the pushes that arrive while
 * no one is signed in until a user is identified.
 */
public class Iterable {
    /** Set when the sign-in may be out of date (app resumed, sign-in failed). */
    public static boolean jwtStale;
    /** Set while this device's push token still has to be registered or disabled for the user. */
    public static boolean authRequired;
    public static boolean appBackground;

    private final Context context;
    /**
     * Guarded by this instance's lock: both methods that touch the list are synchronized, so a
     * push saved while the list is being drained waits and is not lost to clear.
     */
    private final List<RemoteMessage> savedMessages = new ArrayList<>();

    public Iterable(Context context) {
        this.context = context;
    }

    /** Signs the user in; false when there is no user to sign in. */
    public boolean identify(String userId) {
        if (userId == null || userId.isEmpty()) {
            return false;
        }
        IterableApi api = IterableApi.getInstance();
        // An unchanged user who is not stale returns true without touching the SDK or the flags. A
        // new id, or the stale flag, sets the user again, clears stale and raises authRequired.
        if (jwtStale || !userId.equals(api.getUserId())) {
            api.setUserId(userId);
            jwtStale = false;
            authRequired = true;
        }
        return true;
    }

    public void setAppBackground(boolean background) {
        appBackground = background;
    }

    public synchronized void saveMessage(RemoteMessage message) {
        savedMessages.add(message);
    }

    /** Hands the saved pushes to Iterable once a user is signed in. */
    public synchronized void processMessages() {
        // With no user yet, the saved messages stay in the list for a later call.
        if (IterableApi.getInstance().getUserId() == null) {
            return;
        }
        for (RemoteMessage message : savedMessages) {
            IterableFirebaseMessagingService.handleMessageReceived(context, message);
        }
        savedMessages.clear();
    }

    public boolean isRefreshNeeded() {
        return authRequired || jwtStale;
    }
}
