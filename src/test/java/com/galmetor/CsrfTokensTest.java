/*
 * Tests how CsrfTokens decides to fetch a token, polls the server, saves the result with the event
 * that asked for it, and gives up. CsrfTokens keeps its poll in static state (tokenFuture, the
 * request and the retry count), so every test resets it before and after, and FixedHost answers or
 * refuses the HTTP calls. Tests start a refresh with refreshIfNeeded, then idle until the future
 * completes or the failure callback runs.
 */
package com.galmetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.FixedHost;

@RunWith(RobolectricTestRunner.class)
public class CsrfTokensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counts calls to the onFailure callback passed to refreshIfNeeded, so a test can require
     * exactly one.
     */
    private final AtomicInteger failures = new AtomicInteger();

    @Before
    @After
    public void reset() throws Exception {
        FixedHost.reset();
        resetPoll();
    }

    /** Clears the shared poll that an earlier test, or MainActivity's start, may have left open. */
    public static void resetPoll() throws Exception {
        // Setting the field with a null target works because tokenFuture is static; clearing it
        // lets the next refreshIfNeeded start a new poll instead of joining the old one.
        java.lang.reflect.Field future = CsrfTokens.class.getDeclaredField("tokenFuture");
        future.setAccessible(true);
        future.set(null, null);
        CsrfTokens.setRequest(null);
        CsrfTokens.setRetryCount(0);
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; the name and keys must match those CsrfTokens writes.
        return context.getSharedPreferences("csrf", 0);
    }

    @Test
    public void refreshIsSkippedForSavedTokenOrSameEvent() {
        prefs().edit().putString("csrf_token", "old").putInt("csrf_save_event", CsrfTokens.CsrfEvent.LOGIN.ordinal()).commit();

        // With a token already saved, INIT starts no request; LOGIN matches the saved event, so it
        // starts none either.
        CsrfTokens.refreshIfNeeded(CsrfTokens.CsrfEvent.INIT, context, failures::incrementAndGet);
        assertNull(CsrfTokens.getRequest());
        CsrfTokens.refreshIfNeeded(CsrfTokens.CsrfEvent.LOGIN, context, failures::incrementAndGet);
        assertNull(CsrfTokens.getRequest());

        prefs().edit().putInt("csrf_save_event", CsrfTokens.CsrfEvent.LOGOUT.ordinal()).commit();
        CsrfTokens.refreshIfNeeded(CsrfTokens.CsrfEvent.LOGOUT, context, failures::incrementAndGet);
        assertNull(CsrfTokens.getRequest());
    }

    @Test
    public void pollSavesTokenWithItsEvent() throws Exception {
        FixedHost host = new FixedHost("www.counseling.example");
        host.answer = "{\"csrf_token\": \"tok-1\"}";
        try {
            CsrfTokens.refreshIfNeeded(CsrfTokens.CsrfEvent.LOGIN, context, failures::incrementAndGet);
            // The poll completes off the test thread, so the test waits on the future rather than
            // asserting at once.
            FixedHost.idleUntil(() -> CsrfTokens.getTokenFuture().isDone());

            assertEquals("tok-1", CsrfTokens.getTokenFuture().getNow(null));
            assertEquals("tok-1", prefs().getString("csrf_token", null));
            assertEquals(CsrfTokens.CsrfEvent.LOGIN.ordinal(), prefs().getInt("csrf_save_event", -1));
            assertTrue(host.sent("/api/csrftoken"));
            // Once the token is saved the request is cleared, which lets a later event start a new
            // one.
            assertNull(CsrfTokens.getRequest());
        } finally {
            host.close();
        }
    }

    @Test
    public void unreadableAnswerEndsThePollSoALaterRefreshCanStart() throws Exception {
        FixedHost host = new FixedHost("www.counseling.example");
        host.answer = "<html>Server error</html>";
        try {
            CsrfTokens.refreshIfNeeded(CsrfTokens.CsrfEvent.INIT, context, failures::incrementAndGet);
            // The HTML body cannot be read as JSON, which cancels the future instead of leaving it
            // pending.
            FixedHost.idleUntil(() -> CsrfTokens.getTokenFuture().isDone());

            assertTrue(CsrfTokens.getTokenFuture().isCancelled());
            assertNull(CsrfTokens.getRequest());
            // With no token saved and the request cleared, this same INIT call now starts a new
            // request.
            CsrfTokens.refreshIfNeeded(CsrfTokens.CsrfEvent.INIT, context, failures::incrementAndGet);
            assertNotNull(CsrfTokens.getRequest());
        } finally {
            host.close();
        }
    }

    @Test
    public void failingPollGivesUpAfterRetriesAndCallsOnFailure() throws Exception {
        FixedHost.unreachable();

        CsrfTokens.refreshIfNeeded(CsrfTokens.CsrfEvent.INIT, context, failures::incrementAndGet);
        // The wait ends on the first failure callback, after all retries are spent.
        FixedHost.idleUntil(() -> failures.get() > 0);

        assertEquals(1, failures.get());
        assertTrue(CsrfTokens.getTokenFuture().isCancelled());
        // The retry count goes back to 0 after giving up, and no token is stored.
        assertEquals(0, (int) CsrfTokens.getRetryCount());
        assertNull(prefs().getString("csrf_token", null));
    }
}
