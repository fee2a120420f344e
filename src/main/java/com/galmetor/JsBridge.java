/*
 * Lets JavaScript in a WebView call into the app. Methods that answer the page post JavaScript
 * back onto the WebView. Others parse JSON from the page into Intent extras to start the Google
 * Pay, audio room, video room or notification settings screens, or log conversion events to
 * ConversionTracker and Firebase Analytics when hasCookieConsent("targeting") is false. The
 * WebView, activity, context, analytics and Iterable client are fixed in the constructor and
 * shared by every call. The review flow reports back through three Runnable classes that reach the
 * WebView through getWebView.
 */
package com.galmetor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.app.NotificationManagerCompat;

import com.galmetor.audioroom.AudioRoom;
import com.galmetor.videoroom.VideoRoom;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.iterable.iterableapi.IterableApi;

import app.obtafen.AppUtils;

import app.tracking.ConversionTracker;

import com.galmetor.iterable.Iterable;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    /**
     * Tag for the Log.e calls in the room launchers.
     */
    private static final String TAG = "c";
    private WebView webView;
    private Activity activity;
    private Context context;
    private FirebaseAnalytics analytics;
    private Iterable iterable;

    /**
     * The activity's Application must be a MainApplication, or the cast throws ClassCastException;
     * the Iterable client is read once here and reused by later calls.
     */
    JsBridge(WebView webView, Context context, Activity activity, FirebaseAnalytics analytics) {
        this.webView = webView;
        this.activity = activity;
        this.context = context;
        this.analytics = analytics;
        this.iterable = ((MainApplication)activity.getApplication()).iterableClient;
    }

    @JavascriptInterface
    public void setAppVersion() {
        // JavascriptInterface methods run on a background thread, but the WebView must be used on
        // its own thread, so the call is posted; the page receives setAppVersion('android',
        // '310').
        webView.post(new Runnable() {
            public void run() {
                // Returns platform and android version code to the client
                webView.evaluateJavascript(String.format("setAppVersion('android', '%d');", 310), null);
            }
        });
    }

    @JavascriptInterface
    public void isEligibleForAnalytics(boolean optInForExperiments) {
        // Collection is on only when hasCookieConsent("targeting") is false and the page opted in;
        // for example, false and true turns it on, while a true consent result turns it off
        // whatever the opt-in.
        analytics.setAnalyticsCollectionEnabled(!MainActivity.hasCookieConsent("targeting") && optInForExperiments);
    }

    /**
     * Returns false and starts nothing if any of the five keys is missing, because getString
     * throws JSONException; returns true once the activity has been started.
     */
    @JavascriptInterface
    public boolean googlePayButtonClicked(String jsonData) {
        Bundle bundle = new Bundle();

        try {
            JSONObject json = new JSONObject(jsonData);

            bundle.putString("environment", json.getString("payment_environment"));
            bundle.putString("merchantId", json.getString("google_merchant_id"));
            bundle.putString("merchantName", json.getString("product_name"));
            bundle.putString("price", json.getString("default_subscription_amount"));
            bundle.putString("stripePublishableKey", json.getString("stripe_key"));
        } catch (JSONException error) {
            return false;
        }

        Intent googlePayIntent = new Intent(context, GooglePayActivity.class);
        googlePayIntent.putExtras(bundle);
        // The result comes back to the activity's onActivityResult under request code 103.
        activity.startActivityForResult(googlePayIntent, 103);

        return true;
    }

    /**
     * Names each conversion step with the event name sent to both ConversionTracker and Firebase
     * Analytics.
     */
    enum AnalyticsEvent {
        COMPLETE_REGISTRATION("event_1"),
        ADD_PAYMENT_INFO("event_2"),
        PURCHASE("event_3");

        public final String eventName;

        private AnalyticsEvent(String eventName) {
            this.eventName = eventName;
        }
    }

    /**
     * Logs only when hasCookieConsent("targeting") is false; the received value goes through
     * AppUtils.md5 first and is logged with "25" and the test flag off.
     */
    @JavascriptInterface
    public void triggerSignUpEvent(final String hashedEmail) {
        if (!MainActivity.hasCookieConsent("targeting")) {
            String hashedEmailToString = AppUtils.md5(hashedEmail);
            ConversionTracker.logConversion(
                    webView.getContext(), AnalyticsEvent.COMPLETE_REGISTRATION.eventName, hashedEmailToString, "25", false);
            Bundle bundle = new Bundle();
            bundle.putString("description", AnalyticsEvent.COMPLETE_REGISTRATION.eventName);
            bundle.putString("revenue", "0");
            analytics.logEvent(AnalyticsEvent.COMPLETE_REGISTRATION.eventName, bundle);
        }
    }

    /**
     * Overload for calls without a test flag; it logs as a real event with isTest false.
     */
    @JavascriptInterface
    public void triggerStartedTrial(String hashedEmail) {
        triggerStartedTrial(hashedEmail, false);
    }

    /**
     * Same consent gate as sign-up; passes "80" and the caller's test flag to ConversionTracker
     * and sends revenue "1" to Analytics.
     */
    @JavascriptInterface
    public void triggerStartedTrial(final String hashedEmail, boolean isTest) {
        if (!MainActivity.hasCookieConsent("targeting")) {
            String hashedEmailToString = AppUtils.md5(hashedEmail);
            ConversionTracker.logConversion(
                    webView.getContext(), AnalyticsEvent.ADD_PAYMENT_INFO.eventName, hashedEmailToString, "80", isTest);
            Bundle bundle = new Bundle();
            bundle.putString("description", AnalyticsEvent.ADD_PAYMENT_INFO.eventName);
            bundle.putString("revenue", "1");
            analytics.logEvent(AnalyticsEvent.ADD_PAYMENT_INFO.eventName, bundle);
        }
    }

    /**
     * Overload for calls without a test flag; it logs as a real event with isTest false.
     */
    @JavascriptInterface
    public void triggerActuallyPaid(String hashedEmail) {
        triggerActuallyPaid(hashedEmail, false);
    }

    /**
     * Same consent gate; passes "250" and the caller's test flag, with revenue "1".
     */
    @JavascriptInterface
    public void triggerActuallyPaid(final String hashedEmail, boolean isTest) {
        if (!MainActivity.hasCookieConsent("targeting")) {
            String hashedEmailToString = AppUtils.md5(hashedEmail);
            ConversionTracker.logConversion(
                    webView.getContext(), AnalyticsEvent.PURCHASE.eventName, hashedEmailToString, "250", isTest);
            Bundle bundle = new Bundle();
            bundle.putString("description", AnalyticsEvent.PURCHASE.eventName);
            bundle.putString("revenue", "1");
            analytics.logEvent(AnalyticsEvent.PURCHASE.eventName, bundle);
        }
    }

    @JavascriptInterface
    public void startAudioRoom(String jsonData) {
        // The trace covers parsing and the activity start; it is stopped whether or not parsing
        // throws.
        Trace trace = FirebasePerformance.getInstance().newTrace("startAudioRoom()");
        trace.start();

        Log.e(TAG, "Starting Audio Room");
        try {
            JSONObject json = new JSONObject(jsonData);
                Intent intent = new Intent(context, AudioRoom.class);
                intent.putExtra("accessToken", json.getString("access_token"));
                intent.putExtra("base64CounselorAvatar", json.getString("base64_counselor_avatar"));
                intent.putExtra("counselorName", json.getString("counselor_name"));
                // Read with getInt, so the extra is an int here, while startVideoRoom passes the
                // same key as a string.
                intent.putExtra("liveSessionScheduleId", json.getInt("live_session_schedule_id"));
                intent.putExtra("uniqueCallIdentifier", json.getString("connection_uuid"));
                intent.putExtra("showPhoneOption", json.getString("show_phone_option"));
                // FLAG_ACTIVITY_NEW_TASK lets the start work even when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
        } catch (JSONException error) {
            // A missing or mistyped key only logs; no room opens and the page is not told.
            Log.e(TAG, "JSON error: " + error);
        }
        trace.stop();
    }

    @JavascriptInterface
    public void startVideoRoom(String jsonData) {
        Trace trace = FirebasePerformance.getInstance().newTrace("startVideoRoom()");
        trace.start();

        // Keys read with getString are required and throw when missing; optString yields an empty
        // string instead, and each boolean is false when its key is absent, though getBoolean
        // still throws if the key holds a non-boolean value.
        try {
            JSONObject json = new JSONObject(jsonData);
            String apiKey = json.getString("api_id");
            String sessionId = json.getString("session_id");
            String token = json.getString("token");
            String roomId = json.getString("room_id");
            String joinId = json.getString("join_id");
            String csrfToken = json.getString("csrf_token");
            String userType = json.getString("user_type");
            String provider = json.getString("provider");
            String useSounds = json.getString("fresh_bh_sounds_v1");
            String gradientClient = json.getString("gradient_client");
            String publishTokboxCaptions = json.optString("publish_tokbox_captions");
            String liveSessionScheduleId = json.optString("live_session_schedule_id");
            boolean hasObtaFenFeature = json.has("has_session_snap_feature") && json.getBoolean("has_session_snap_feature");
            boolean obtaFenEnabled = json.has("session_snap_enabled") && json.getBoolean("session_snap_enabled");
            boolean obtaFenSeenNotice = json.has("session_snap_seen_notice") && json.getBoolean("session_snap_seen_notice");
            boolean showObtaFenV1UI = json.has("show_session_snap_v1_ui") && json.getBoolean("show_session_snap_v1_ui");

            // Only the tokbox provider is supported
            Intent intent = null;
            // The match ignores case, so "TokBox" passes; any other provider reaches the throw
            // below, is caught and logged, and nothing starts.
            if (provider.equalsIgnoreCase("tokbox")) {
                intent = new Intent(context, VideoRoom.class);
            }
            if (intent == null) {
                throw new JSONException("undefined provider type");
            }

            intent.putExtra("apiKey", apiKey);
            intent.putExtra("sessionId", sessionId);
            intent.putExtra("token", token);
            intent.putExtra("roomId", roomId);
            intent.putExtra("joinId", joinId);
            intent.putExtra("csrfToken", csrfToken);
            intent.putExtra("userType", userType);
            intent.putExtra("provider", provider);
            intent.putExtra("useSounds", useSounds);
            // Several extras are renamed, for example gradient_client becomes
            // enableGradientWaitingRoom and the show_session_snap_v1_ui flag becomes
            // showSessionSnapV1UI.
            intent.putExtra("enableGradientWaitingRoom", gradientClient);
            intent.putExtra("liveSessionScheduleId", liveSessionScheduleId);
            intent.putExtra("publishTokboxCaptions", publishTokboxCaptions);
            intent.putExtra("hasObtaFenFeature", hasObtaFenFeature);
            intent.putExtra("obtaFenEnabled", obtaFenEnabled);
            intent.putExtra("obtaFenSeenNotice", obtaFenSeenNotice);
            intent.putExtra("showSessionSnapV1UI", showObtaFenV1UI);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (JSONException error) {
            Log.e(TAG, "JSON error: " + error);
        }
        trace.stop();
    }

    @JavascriptInterface
    public void checkIfPushNotificationsEnabled() {
        // Read on the calling thread and captured, so the posted script gets a literal true or
        // false.
        final boolean isAllowed = NotificationManagerCompat.from(context).areNotificationsEnabled();

        webView.post(new Runnable() {
            public void run() {
                webView.evaluateJavascript(String.format("update_client_push_notifications_enabled(%s);", isAllowed ? "true" : "false"), null);
            }
        });
    }

    @JavascriptInterface
    public boolean isFirebaseTokenSuccessful() {
        // Returns false only when getFirebaseToken gives the literal "empty".
        String firebaseToken = new BHFirebaseMessaging(context).getFirebaseToken();
        return !"empty".equals(firebaseToken);
    }

    @JavascriptInterface
    public void sendUserToPushNotificationSettings() {
        Intent intent = new Intent();

        // Both branches use the same settings action; Android O and later use the platform package
        // extra, while older versions get "app_package" and "app_uid".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        }  else {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }

        // Started from the activity, so no NEW_TASK flag is needed.
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public boolean updateIterablePushNotificationByUserId(final boolean isAppBackground, final String userId) {
        // A failed identify sets jwtStale and returns false with nothing else changed.
        if (!iterable.identify(userId)) {
            Iterable.jwtStale = true;
            return false;
        }
        iterable.setAppBackground(isAppBackground);
        iterable.processMessages();
        // Returns true before the asynchronous token fetch finishes; authRequired stays true if
        // the fetch fails, the token is empty, or the user or background state changed in the
        // meantime.
        if (iterable.isRefreshNeeded()) {
            Iterable.authRequired = true;
            final BHFirebaseMessaging bhFirebaseMessaging = new BHFirebaseMessaging(context);
            bhFirebaseMessaging.fetchFirebaseToken().addOnSuccessListener(firebaseToken -> {
                // Only act if the token exists and the user and background state are unchanged since the refresh began.
                if (firebaseToken != null && !firebaseToken.isEmpty() && Objects.equals(userId, IterableApi.getInstance().getUserId()) && isAppBackground == Iterable.appBackground) {
                    // A background app registers the fetched token with Iterable, a foreground one
                    // disables push; either way authRequired is cleared.
                    if (isAppBackground) {
                        IterableApi.getInstance().registerDeviceToken(firebaseToken);
                    } else {
                        IterableApi.getInstance().disablePush();
                    }
                    Iterable.authRequired = false;
                }
            });
        }

        return true;
    }

    @JavascriptInterface
    public void launchAppReview() {
        webView.post(new Runnable() {
            public void run() {
                // A javascript: URL makes the page run bh_client_log to note the request.
                webView.loadUrl("javascript:bh_client_log('Received native android app rating show request.')");
            }
        });
        final ReviewManager reviewManager = ReviewManagerFactory.create(context);
        // On success the shown message is posted at once and the closed message when the flow task
        // completes; the return keeps the error message for failed requests only.
        reviewManager.requestReviewFlow().addOnCompleteListener(processResult -> {
            if (processResult.isSuccessful()) {
                ReviewInfo reviewInfo = processResult.getResult();
                final Task flow = reviewManager.launchReviewFlow(activity, reviewInfo);
                webView.post(new RatingShownRunnable(this));

                flow.addOnCompleteListener(s -> {
                    webView.post(new RatingClosedRunnable(this));
                });
                return;
            }
            webView.post(new RatingErrorRunnable(this));
        });
    }

    /**
     * Lets the rating runnables reach the WebView to post their log messages.
     */
    WebView getWebView() {
        return webView;
    }
}
