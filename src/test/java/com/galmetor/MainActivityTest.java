/*
 * Exercises MainActivity's WebView shell: the first URL it loads, which links stay inside and
 * which go to other apps, page-finished scripts, connection errors, back handling, the PIN lock
 * after time in the background, file picking, downloads and the results of other activities.
 * Helpers reach the WebView and its client through Robolectric shadows, and mainFrame builds the
 * request shouldOverrideUrlLoading needs. Each test starts with FixedHost answering both site
 * hosts and resumeFromBackground cleared, because that flag is static, and ends by closing the
 * host and resetting the CSRF poll the activity may have started.
 */
package com.galmetor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;

import testing.FixedHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The page loaded when no saved start URL applies, after signing in and for links to other
     * hosts.
     */
    static final String HOME = "https://www.acmetherapy.example";
    private final Context app = RuntimeEnvironment.getApplication();
    private FixedHost host;

    @Before
    public void backend() throws Exception {
        // Static flag that outlives one test; clearing it keeps a resume from an earlier test out
        // of this one.
        MainActivity.resumeFromBackground = false;
        host = new FixedHost("www.acmetherapy.example", "www.counseling.example");
    }

    @After
    public void stop() throws Exception {
        host.close();
        CsrfTokensTest.resetPoll();
    }

    static void signIn() {
        // These two cookies on the counseling host are what the activity treats as signed in.
        CookieManager.getInstance().setCookie("https://www.counseling.example", "client_ms=1");
        CookieManager.getInstance().setCookie("https://www.counseling.example", "pin_code=2");
    }

    static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    static String loaded(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    static WebViewClient client(Activity activity) {
        return shadowOf(webView(activity)).getWebViewClient();
    }

    static WebResourceRequest mainFrame(String url) {
        // A minimal main-frame GET with a user gesture and no redirect, enough for the client to
        // decide on a URL.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void startLoadsTheStartUrlOrHome() {
        app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit().putString("startUrl", "https://www.counseling.example/go/?src=").commit();
        app.getSharedPreferences("CampaignPreferences", Context.MODE_PRIVATE).edit().putString("referrer", "spring").commit();
        MainActivity activity = Bridge.main();
        // The saved startUrl is loaded with the campaign referrer appended: ".../go/?src=" plus
        // "spring".
        assertEquals("https://www.counseling.example/go/?src=spring", loaded(activity));
        assertNotNull(Bridge.of(activity));
        assertTrue(webView(activity).getSettings().getUserAgentString().endsWith(" android_acmetherapy_app_v310"));

        signIn();
        // Once signed in, a new activity ignores the saved start URL and loads HOME.
        assertEquals(HOME, loaded(Bridge.main()));
    }

    @Test
    public void deepLinksLoadOwnHostsOnly() {
        Intent own = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.counseling.example/account"));
        assertEquals("https://www.counseling.example/account", loaded(Robolectric.buildActivity(MainActivity.class, own).setup().get()));
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.example/x"));
        // A link to a host the app does not own is not loaded; the activity falls back to HOME.
        assertEquals(HOME, loaded(Robolectric.buildActivity(MainActivity.class, other).setup().get()));
    }

    @Test
    public void navigationKeepsOwnHostsAndHandsOutTheRest() {
        MainActivity activity = Bridge.main();
        WebView view = webView(activity);
        WebViewClient client = client(activity);

        // false lets the WebView load the own-host page itself; true means the activity handed the
        // URL to another app.
        assertFalse(client.shouldOverrideUrlLoading(view, mainFrame("https://www.counseling.example/page")));
        assertTrue(client.shouldOverrideUrlLoading(view, mainFrame("https://elsewhere.example/page")));
        assertEquals("https://elsewhere.example/page", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(view, mainFrame("mailto:help@counseling.example")));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(view, mainFrame("market://details?id=com.galmetor")));
        assertEquals("market://details?id=com.galmetor", shadowOf(activity).getNextStartedActivity().getDataString());

        // video_test=TRUE on an own host opens VideoTest, with api_key, ot_session_id and
        // ot_client_token passed as apiKey, sessionId and token.
        client.shouldOverrideUrlLoading(view, mainFrame("https://www.counseling.example/t?video_test=TRUE&api_key=k&ot_session_id=s&ot_client_token=t"));
        Intent videoTest = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoTest.class.getName(), videoTest.getComponent().getClassName());
        assertEquals("k", videoTest.getStringExtra("apiKey"));
        assertEquals("s", videoTest.getStringExtra("sessionId"));
        assertEquals("t", videoTest.getStringExtra("token"));

        String sso = "https://www.counseling.example/wellbound-sso-redirect?ssoToken=abc";
        // The SSO redirect is on an own host but is still handed out as a VIEW Intent.
        assertTrue(client.shouldOverrideUrlLoading(view, mainFrame(sso)));
        assertEquals(sso, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void pageLoadsRunTheirScriptsAndRefreshes() throws Exception {
        MainActivity activity = Bridge.main();
        WebViewClient client = client(activity);
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // Fetching the token ahead, with the looper idled, leaves it ready for the pin_code page
        // script.
        new BHFirebaseMessaging(app).getFirebaseToken();
        shadowOf(getMainLooper()).idle();

        client.onPageFinished(webView(activity), "https://www.counseling.example/pin_code");
        assertTrue(shadowOf(webView(activity)).getLastEvaluatedJavascript().contains("'BH_FCM:" + token + "'"));

        // Reports a finished load; onPageFinished for the home page only refreshes once the page
        // reports progress 100.
        WebView loadedPage = new WebView(activity) {
            @Override
            public int getProgress() {
                return 100;
            }
        };
        // Cleared so that this page-finished call can start a CSRF refresh of its own.
        CsrfTokensTest.resetPoll();
        client.onPageFinished(loadedPage, "https://www.counseling.example/home");
        assertNotNull(CsrfTokens.getRequest());
        // The home page also gets a reconnectSocket script, whether or not the user is signed in.
        assertTrue(shadowOf(loadedPage).getLastLoadedUrl().contains("reconnectSocket"));

        CsrfTokensTest.resetPoll();
        signIn();
        client.onPageFinished(loadedPage, "https://www.counseling.example/home");
        assertNotNull(CsrfTokens.getRequest());
        assertTrue(shadowOf(loadedPage).getLastLoadedUrl().contains("reconnectSocket"));
    }

    @Test
    public void refreshThatGivesUpShowsTheRetryDialog() throws Exception {
        FixedHost.unreachable();
        // Cleared after unreachable so that MainActivity's start begins a new poll, which fails
        // and gives up.
        CsrfTokensTest.resetPoll();
        Bridge.main();
        // The dialog appears only after every retry has failed, so the test waits for it.
        FixedHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void connectionErrorsShowOneDialog() {
        MainActivity activity = Bridge.main();
        WebView view = webView(activity);
        client(activity).onReceivedError(view, WebViewClient.ERROR_CONNECT, "down", "https://www.counseling.example");
        // A connection error replaces the page with about:blank.
        assertEquals("about:blank", loaded(activity));
        client(activity).onReceivedError(view, WebViewClient.ERROR_TIMEOUT, "slow", "https://www.counseling.example");
        // A second error while the first dialog is up does not open another.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backShowsTheLiveChatModalOrGoesBackOrLeaves() {
        MainActivity activity = Bridge.main();
        WebView view = webView(activity);
        view.loadUrl("https://www.counseling.example/new_livechat/3");
        shadowOf(view).setCanGoBack(true);
        activity.onBackPressed();
        // On a live chat page, back asks the page to show its warning modal instead of going back.
        assertEquals("javascript:showYourLiveChatWillNotBeSavedModal();", loaded(activity));

        view.loadUrl("https://www.counseling.example/inbox");
        activity.onBackPressed();
        // On other pages with history, back goes back in the WebView.
        assertEquals(1, shadowOf(view).getGoBackInvocations());

        shadowOf(view).setCanGoBack(false);
        activity.onBackPressed();
        // With no history left, back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pinLockAfterTenMinutesInTheBackground() {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Shows the WebView and hides the splash, as a finished load would, so the lock can be
        // seen hiding it again.
        webView(activity).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.splash).setVisibility(View.GONE);

        controller.pause();
        // 5 minutes away stays under the ten-minute limit, and the page stays visible on resume.
        backgroundSince(5);
        controller.resume();
        assertEquals(View.VISIBLE, webView(activity).getVisibility());

        controller.pause();
        // 11 minutes passes the limit, so resume hides the WebView and shows the splash.
        backgroundSince(11);
        controller.resume();
        assertEquals(View.GONE, webView(activity).getVisibility());
        View splash = activity.findViewById(R.id.splash);
        assertEquals(View.VISIBLE, splash.getVisibility());

        // The next finished page reveals the WebView, which is drawn over the splash.
        client(activity).onPageFinished(webView(activity), "https://www.counseling.example/pin_code");
        assertEquals(View.VISIBLE, webView(activity).getVisibility());
        ViewGroup screen = (ViewGroup) splash.getParent();
        // Child order decides what is drawn on top; a higher index means the WebView covers the
        // splash.
        assertTrue(screen.indexOfChild(webView(activity)) > screen.indexOfChild(splash));
    }

    /** Plays the time that passed since onPause stored when the app left the foreground. */
    private void backgroundSince(int minutes) {
        // Written after pause, so it replaces the time onPause stored; for 11 minutes the time is
        // 660000 ms before now.
        app.getSharedPreferences("pin", Context.MODE_PRIVATE).edit()
                .putLong("time_entered_background", System.currentTimeMillis() - minutes * 60000L).commit();
    }

    @Test
    public void fileChooserAndDownloads() throws Exception {
        MainActivity activity = Bridge.main();
        WebView view = webView(activity);
        Uri[][] picked = new Uri[1][];
        // The callback keeps the picked URIs so the test can check what the activity passes back.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, value -> picked[0] = value, null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Request code 1 is the file chooser's result; the picked data is returned as a
        // one-element array.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), picked[0][0]);

        CookieManager.getInstance().setCookie("https://www.counseling.example/files/a.pdf", "sid=9");
        // The download request is given the site's cookie for that URL and the user agent the
        // WebView reported.
        shadowOf(view).getDownloadListener().onDownloadStart("https://www.counseling.example/files/a.pdf", "agent/1", "attachment; filename=a.pdf", "application/pdf", 10);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        String headers = shadowOf(shadowOf(downloads).getRequest(0)).getRequestHeaders().toString();
        assertTrue(headers.contains("cookie sid=9"));
        assertTrue(headers.contains("User-Agent agent/1"));

        // Below API 33 hasStoragePermission asks for WRITE_EXTERNAL_STORAGE, so the manifest grants it up to 32.
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        assertTrue(manifest.matches("(?s).*\"android.permission.WRITE_EXTERNAL_STORAGE\"\\s+android:maxSdkVersion=\"32\".*"));
    }

    @Test
    public void googleSignInFillsTheSignUpFields() {
        MainActivity activity = Bridge.main();
        // Request code 100 is Google sign-in; the account's email and name are passed into the
        // page's sign-up script.
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInAccount.EXTRA, new GoogleSignInAccount("ann@example.com", "Ann")));
        assertEquals("javascript:populate_user_signup_fields_with_social_data(\"ann@example.com\", \"Ann\", 'Google');", loaded(activity));

        // Leaving the sign-in gives no result: the page gets the debug report, and no file chooser is answered.
        activity.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertTrue(loaded(activity).startsWith("javascript:send_debug_info("));
    }

    @Test
    public void googlePayResultGoesToThePage() {
        MainActivity activity = Bridge.main();
        // The token JSON is inserted into the script as is, not quoted as a string.
        activity.onActivityResult(103, Activity.RESULT_OK, new Intent().putExtra("token", "{\"id\":1}"));
        assertEquals("javascript:googlepay_process_payment({\"id\":1});", loaded(activity));
    }
}
