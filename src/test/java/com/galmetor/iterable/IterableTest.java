/*
 * Tests the Iterable wrapper's rules for holding push messages until a user is identified and for
 * deciding when its token needs a refresh. The user id on the shared IterableApi instance and the
 * static jwtStale and authRequired flags outlive a test, so they are cleared before each one.
 * Notifications are counted through the shadow NotificationManager.
 */
package com.galmetor.iterable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.iterable.iterableapi.IterableApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IterableTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Iterable iterable = new Iterable(context);

    @Before
    public void signedOut() {
        // IterableApi.getInstance() is shared and the flags are static, so without this reset a
        // user or flag from one test would change the next.
        IterableApi.getInstance().setUserId(null);
        Iterable.jwtStale = false;
        Iterable.authRequired = false;
    }

    private int notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void savedMessageIsHandedOverOnlyOnceAUserIsIdentified() {
        // The message carries Iterable's "itbl" payload and a body. It is only saved here, and
        // nothing is shown until processMessages runs with a user set.
        iterable.saveMessage(new RemoteMessage.Builder("app").addData("itbl", "{\"campaignId\":1}").addData("body", "Hi").build());

        iterable.processMessages();
        assertEquals(0, notifications());

        assertTrue(iterable.identify("user-1"));
        iterable.processMessages();
        assertEquals(1, notifications());
        iterable.processMessages();
        // A second processMessages call does not post again, so a saved message is handed over at
        // most once.
        assertEquals(1, notifications());
    }

    @Test
    public void identifyFailsWithoutUserAndRefreshFollowsTheFlags() {
        // A null or empty user id is refused and leaves no refresh pending.
        assertFalse(iterable.identify(null));
        assertFalse(iterable.identify(""));
        assertFalse(iterable.isRefreshNeeded());

        assertTrue(iterable.identify("user-1"));
        assertEquals("user-1", IterableApi.getInstance().getUserId());
        assertTrue(iterable.isRefreshNeeded());

        // Clearing authRequired and identifying the same user again leaves no refresh pending. A
        // stale JWT makes one pending again, and identify clears jwtStale and sets authRequired.
        Iterable.authRequired = false;
        assertTrue(iterable.identify("user-1"));
        assertFalse(iterable.isRefreshNeeded());

        Iterable.jwtStale = true;
        assertTrue(iterable.isRefreshNeeded());
        assertTrue(iterable.identify("user-1"));
        assertFalse(Iterable.jwtStale);
        assertTrue(Iterable.authRequired);
    }
}
