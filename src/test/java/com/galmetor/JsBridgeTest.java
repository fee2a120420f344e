/*
 * Drives the JsBridge object that MainActivity exposes to the page, and the BHFirebaseMessaging
 * service that feeds push notifications and tokens to it. Each test starts a fresh MainActivity
 * with FixedHost answering both site hosts, clears the sent conversions and the Iterable user,
 * then calls bridge methods and checks the JavaScript, Intents, notifications or SDK state that
 * follow. Many bridge calls finish in work posted to the main looper, so tests idle it before
 * asserting; after each test the host is closed and the CSRF poll that MainActivity may have
 * started is reset.
 */
package com.galmetor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.webkit.WebView;

import app.tracking.ConversionTracker;

import com.galmetor.audioroom.AudioRoom;
import com.galmetor.iterable.Iterable;
import com.galmetor.videoroom.VideoRoom;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.iterable.iterableapi.IterableApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import testing.FixedHost;

/** The page's Android bridge, and the push services that feed it. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private FixedHost host;
    private MainActivity activity;
    private JsBridge bridge;

    @Before
    public void start() throws Exception {
        host = new FixedHost("www.acmetherapy.example", "www.counseling.example");
        activity = Bridge.main();
        bridge = Bridge.of(activity);
        // ConversionTracker.sent collects conversions across tests, so it is emptied for each one.
        ConversionTracker.sent.clear();
        IterableApi.getInstance().setUserId(null);
    }

    @After
    public void stop() throws Exception {
        host.close();
        // MainActivity's start may leave a CSRF poll open, which would stop the next test from
        // starting its own.
        CsrfTokensTest.resetPoll();
    }

    private WebView webView() {
        return activity.findViewById(R.id.webView);
    }

    private String evaluated() {
        // Bridge calls post their JavaScript to the main thread, so it is idled before the last
        // script is read.
        shadowOf(getMainLooper()).idle();
        return shadowOf(webView()).getLastEvaluatedJavascript();
    }

    private static void targetingConsent() {
        // Sets the consent cookie on the site host, which the bridge reads as targeting consent.
        CookieManager.getInstance().setCookie("www.acmetherapy.example", "OptanonConsent=groups%3DC0001%3A1%2CC0004%3A1");
    }

    @Test
    public void setAppVersionAndPushState() {
        bridge.setAppVersion();
        // '310' is the same app version that MainActivity puts at the end of its user agent.
        assertEquals("setAppVersion('android', '310');", evaluated());
        bridge.checkIfPushNotificationsEnabled();
        assertEquals("update_client_push_notifications_enabled(true);", evaluated());
        // Switching notifications off in NotificationManager flips the value the page receives to
        // false.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        bridge.checkIfPushNotificationsEnabled();
        assertEquals("update_client_push_notifications_enabled(false);", evaluated());
    }

    @Test
    public void analyticsAndConversionsNeedTargetingConsent() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        // Without the consent cookie the page's request to enable analytics is ignored, and no
        // conversion is sent.
        bridge.isEligibleForAnalytics(true);
        assertFalse(analytics.isAnalyticsCollectionEnabled());
        bridge.triggerSignUpEvent("a@b.c");
        bridge.triggerStartedTrial("a@b.c");
        bridge.triggerActuallyPaid("a@b.c");
        assertTrue(ConversionTracker.sent.isEmpty());

        targetingConsent();
        // With consent, the page's flag turns collection on and then off again.
        bridge.isEligibleForAnalytics(true);
        assertTrue(analytics.isAnalyticsCollectionEnabled());
        bridge.isEligibleForAnalytics(false);
        assertFalse(analytics.isAnalyticsCollectionEnabled());
        bridge.triggerSignUpEvent("a@b.c");
        // Passing true as the second argument adds "test" to the trial conversion: event_2
        // value=80 test.
        bridge.triggerStartedTrial("a@b.c", true);
        bridge.triggerActuallyPaid("a@b.c");
        assertEquals(List.of("event_1 value=25", "event_2 value=80 test", "event_3 value=250"), ConversionTracker.sent);
    }

    @Test
    public void googlePayStartsForResult() {
        // All five JSON fields are needed; the call returns true once GooglePayActivity is
        // started.
        assertTrue(bridge.googlePayButtonClicked("{\"payment_environment\":\"sandbox\",\"google_merchant_id\":\"m1\","
                + "\"product_name\":\"Plan\",\"default_subscription_amount\":\"9.99\",\"stripe_key\":\"pk_1\"}"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 103 is the request code that MainActivity's onActivityResult sends on to
        // googlepay_process_payment.
        assertEquals(103, started.requestCode);
        assertEquals(GooglePayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("sandbox", started.intent.getStringExtra("environment"));
        assertEquals("m1", started.intent.getStringExtra("merchantId"));
        assertEquals("Plan", started.intent.getStringExtra("merchantName"));
        assertEquals("9.99", started.intent.getStringExtra("price"));
        assertEquals("pk_1", started.intent.getStringExtra("stripePublishableKey"));
        // Missing fields make the call return false and start nothing.
        assertFalse(bridge.googlePayButtonClicked("{\"payment_environment\":\"sandbox\"}"));
    }

    @Test
    public void roomsStartWithTheirExtrasAndNothingOnBadInput() {
        bridge.startAudioRoom("{\"access_token\":\"at\",\"base64_counselor_avatar\":\"AA==\",\"counselor_name\":\"Dr Lee\","
                + "\"live_session_schedule_id\":42,\"connection_uuid\":\"u-1\",\"show_phone_option\":\"true\"}");
        Intent audio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudioRoom.class.getName(), audio.getComponent().getClassName());
        assertEquals("at", audio.getStringExtra("accessToken"));
        // live_session_schedule_id arrives as a JSON number and is passed on as an int extra.
        assertEquals(42, audio.getIntExtra("liveSessionScheduleId", 0));
        assertEquals("u-1", audio.getStringExtra("uniqueCallIdentifier"));

        String video = "{\"api_id\":\"k\",\"session_id\":\"s\",\"token\":\"t\",\"room_id\":\"r\",\"join_id\":\"j\",\"csrf_token\":\"c\","
                + "\"user_type\":\"primary\",\"provider\":\"TokBox\",\"fresh_bh_sounds_v1\":\"true\",\"gradient_client\":\"false\","
                + "\"has_session_snap_feature\":true}";
        bridge.startVideoRoom(video);
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoRoom.class.getName(), room.getComponent().getClassName());
        assertEquals("k", room.getStringExtra("apiKey"));
        assertEquals("primary", room.getStringExtra("userType"));
        // fresh_bh_sounds_v1 becomes useSounds as a string, and has_session_snap_feature becomes
        // hasObtaFenFeature as a boolean.
        assertEquals("true", room.getStringExtra("useSounds"));
        assertTrue(room.getBooleanExtra("hasObtaFenFeature", false));
        // The video JSON has no schedule id, and the extra is an empty string rather than absent.
        assertEquals("", room.getStringExtra("liveSessionScheduleId"));

        // Only the TokBox provider starts VideoRoom; another provider, missing fields or text that
        // is not JSON start nothing.
        bridge.startVideoRoom(video.replace("TokBox", "other"));
        bridge.startVideoRoom("{\"api_id\":\"k\"}");
        bridge.startAudioRoom("not json");
        // Both good starts were read off above, so a null here shows that none of the three bad
        // calls queued one.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void firebaseTokenAndNotificationSettings() {
        // The Firebase token is fetched asynchronously, so the first check sees none until the
        // main looper runs.
        assertFalse(bridge.isFirebaseTokenSuccessful());
        shadowOf(getMainLooper()).idle();
        assertTrue(bridge.isFirebaseTokenSuccessful());

        bridge.sendUserToPushNotificationSettings();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The settings screen is opened for this app's own package.
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void iterablePushFollowsTheUserAndBackgroundState() {
        // An empty user id is refused and marks the Iterable JWT as stale.
        assertFalse(bridge.updateIterablePushNotificationByUserId(true, ""));
        assertTrue(Iterable.jwtStale);

        assertTrue(bridge.updateIterablePushNotificationByUserId(true, "user-1"));
        shadowOf(getMainLooper()).idle();
        // With a user id, once idle, the current Firebase token is registered with Iterable and no
        // auth is left pending.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), IterableApi.getInstance().getRegisteredToken());
        assertFalse(Iterable.authRequired);

        Iterable.jwtStale = true;
        // The first argument false still returns true but, once idle, leaves no token registered.
        assertTrue(bridge.updateIterablePushNotificationByUserId(false, "user-1"));
        shadowOf(getMainLooper()).idle();
        assertNull(IterableApi.getInstance().getRegisteredToken());
    }

    @Test
    public void appReviewLogsShownAndClosedOrTheError() {
        bridge.launchAppReview();
        shadowOf(getMainLooper()).idle();
        // Without the package com.android.vending installed, the review flow fails and the page
        // logs the error.
        assertEquals("javascript:bh_client_log('Error in showing native android app rating.')", shadowOf(webView()).getLastLoadedUrl());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        bridge.launchAppReview();
        shadowOf(getMainLooper()).idle();
        // With that package installed the flow completes, and the page logs that the rating was
        // closed.
        assertEquals("javascript:bh_client_log('Closed native android app rating.')", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void pushMessageBecomesANotificationThatReportsItsOpening() throws Exception {
        BHFirebaseMessaging service = Robolectric.setupService(BHFirebaseMessaging.class);
        // A data message with a body and a notification_id becomes notification 1.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("body", "New reply").addData("notification_id", "n-7").build());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's content intent must carry the id on to MainActivity.
        Intent open = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
        assertEquals("n-7", open.getStringExtra("notification_id"));

        // Opening MainActivity with that intent makes it report the opening to the server.
        Robolectric.buildActivity(MainActivity.class, open).setup();
        // The report goes out off the main thread, so the test waits until the host has seen the
        // path.
        FixedHost.idleUntil(() -> host.sent("/api/push_notification_opened/n-7"));
        assertTrue(host.sent("/api/push_notification_opened/n-7"));
    }

    @Test
    public void iterableMessageIsSavedWhileSignedOutAndNewTokenIsStored() {
        BHFirebaseMessaging service = Robolectric.setupService(BHFirebaseMessaging.class);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("itbl", "{\"campaignId\":5}").addData("body", "Hi").build());
        // An Iterable message ("itbl") that arrives with no signed-in user is held back instead of
        // shown.
        assertEquals(0, shadowOf(notifications).size());
        bridge.updateIterablePushNotificationByUserId(false, "user-2");
        // Signing a user in through the bridge shows the held message.
        assertEquals(1, shadowOf(notifications).size());

        service.onNewToken("token-2");
        // A new token is both stored in the "_" preferences and registered with Iterable.
        assertEquals("token-2", app.getSharedPreferences("_", 0).getString("firebaseToken", null));
        assertEquals("token-2", IterableApi.getInstance().getRegisteredToken());
    }
}
