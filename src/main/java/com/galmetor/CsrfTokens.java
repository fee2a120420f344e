package com.galmetor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiClient;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import okhttp3.Response;

/**
 * Holds a single shared token poll in static fields. refreshIfNeeded starts a new poll only when
 * no request is in flight and no future is pending.
 */
public abstract class CsrfTokens {

    private static CompletableFuture tokenFuture;
    private static Future request;
    private static Integer retryCount = 0;

    public interface TokenCallback {
        void onFailure();
    }

    public enum CsrfEvent {
        INIT,
        LOGIN,
        LOGOUT
    }


    static CompletableFuture getTokenFuture() { return tokenFuture; }

    static Future getRequest() { return request; }

    static Integer getRetryCount() { return retryCount; }

    static void setRequest(Future request) { CsrfTokens.request = request; }

    static void setRetryCount(Integer retryCount) { CsrfTokens.retryCount = retryCount; }

    /**
     * Starts a new poll, which replaces the shared future and request. The poll's own retries also
     * come back through here. new Handler() binds to the calling thread's Looper, so this must run
     * on a Looper thread. The first check runs after 500 ms and repeats every 500 ms until the
     * request is done.
     */
    private static CompletableFuture pollToken(final CsrfEvent event, final Context context, final TokenCallback callback) {
        final Handler handler = new Handler();

        tokenFuture = new CompletableFuture<String>();
        request = requestToken();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (request.isDone()) {
                    try {
                        final Response response = (Response) request.get();
                        final String raw = response.body().string();
                        int code = response.code();
                        boolean redirect = response.isRedirect();

                        // A body that mentions the sign-in host, a 401 or a redirect carries no
                        // token, so a fresh poll starts. These restarts leave the retry count
                        // unchanged.
                        if (raw.contains("counseling.okta.example") || (code == 401) || redirect) {
                            pollToken(event, context, callback);
                            return;
                        }

                        // Parse the raw json value for csrf token
                        try {
                            final JSONObject json = new JSONObject(raw);
                            final String token = json.get("csrf_token").toString();
                            persistToken(token, event, context);

                            // Reset the static request and resolve the future
                            CsrfTokens.setRequest(null);
                            // The request is cleared first, so code that runs when this future
                            // completes can call refreshIfNeeded without being turned away.
                            CsrfTokens.getTokenFuture().complete(token);
                            CsrfTokens.setRetryCount(0);
                        } catch (JSONException e) {
                            // Unparseable response: report it and stop polling. Waiters on the
                            // future get a CancellationException and a later refresh may start.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            FirebaseCrashlytics.getInstance().log(raw);
                            CsrfTokens.setRequest(null);
                            CsrfTokens.getTokenFuture().cancel(true);
                        }
                    } catch (IOException | ExecutionException | InterruptedException e) {
                        // Failures are retried while the count is 0 to 5. The failure that finds
                        // the count at 6 gives up, so at most 7 attempts are made. Waiters on the
                        // future then get a CancellationException.
                        if (CsrfTokens.getRetryCount() > 5) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            CsrfTokens.setRequest(null);
                            CsrfTokens.getTokenFuture().cancel(true);
                            CsrfTokens.setRetryCount(0);
                            callback.onFailure();
                            return;
                        }

                        FirebaseCrashlytics.getInstance().recordException(e);

                        // Try again
                        CsrfTokens.setRetryCount(CsrfTokens.getRetryCount() + 1);
                        pollToken(event, context, callback);
                    }
                } else {
                    // Run this runnable again after 500 ms
                    handler.postDelayed(this, 500);
                }
            }
        }, 500);
        return tokenFuture;
    }

    /**
     * Builds a fresh ApiClient on each call. The poller casts the future's result to Response.
     */
    public static Future requestToken() {
        ApiClient httpClient = new ApiClient();
        return httpClient.fetchAsync("https://www.counseling.example/api/csrftoken");
    }

    /**
     * Does nothing while a poll is running or its future is still open.
     */
    public static void refreshIfNeeded(final CsrfEvent event, final Context context, final TokenCallback callback) {
        // Let the method finish immediately if the request is already in progress
        if (request != null) {
            return;
        }

        if (tokenFuture != null && !tokenFuture.isDone()) {
            return;
        }

        if (event == CsrfEvent.INIT) {
            // Only refresh on init if we have no token
            final SharedPreferences preferences = context.getSharedPreferences("csrf", Context.MODE_PRIVATE);
            final String token = preferences.getString("csrf_token", null);
            if (token != null) {
                return;
            }
        } else {
            // Skip if the saved token already came from this same login or logout event
            final SharedPreferences preferences = context.getSharedPreferences("csrf", Context.MODE_PRIVATE);
            // Events are stored as CsrfEvent ordinals, with -1 when nothing has been saved.
            // Reordering the enum changes the meaning of values already saved.
            final int saveEvent = preferences.getInt("csrf_save_event", -1);
            if (event == CsrfEvent.LOGIN && saveEvent == CsrfEvent.LOGIN.ordinal() ) {
                return;
            }
            if (event == CsrfEvent.LOGOUT && saveEvent == CsrfEvent.LOGOUT.ordinal() ) {
                return;
            }
        }
        pollToken(event, context, callback);
    }

    /**
     * The event ordinal written here is what refreshIfNeeded compares against for LOGIN and
     * LOGOUT.
     */
    private static void persistToken(final String token, final CsrfEvent event, final Context context) {
        final SharedPreferences preferences = context.getSharedPreferences("csrf", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("csrf_save_event", event.ordinal());
        editor.apply();

        editor.putString("csrf_token", token);
        editor.apply();
    }
}
