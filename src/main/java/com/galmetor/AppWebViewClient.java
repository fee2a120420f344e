/*
 * Drives the app's main web view: it decides which navigations stay inside the view and which go
 * to other apps, shows a restart dialog on connection failures, and runs page scripts once a page
 * has fully loaded. After each complete load it flushes cookies and checks for the two session
 * cookies to choose a login or logout CSRF refresh. It then injects scripts that reconnect the
 * page socket and report whether notifications are enabled. The host activity must be a
 * MainActivity, because several callbacks cast it to reach its session model and screen-on
 * setting.
 */
package com.galmetor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import app.net.WebCookieManager;
import app.obtafen.LocaleHelper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.net.MalformedURLException;
import java.net.URL;

public class AppWebViewClient extends WebViewClient {
    private SharedPreferences prefs;
    private AlertDialog errorDialog;
    private Context context;
    private Activity activity;
    private FirebaseAnalytics analytics;
    /**
     * The hosting activity's intent; runPageScripts removes a handled extra from it, so the modal
     * script is injected at most once per intent.
     */
    private Intent intent;

    AppWebViewClient(
        @NonNull SharedPreferences preferences,
        @NonNull Context context,
        @NonNull Activity activity,
        @NonNull FirebaseAnalytics analytics,
        Intent intent
    ) {
        this.prefs = preferences;
        this.context = context;
        this.activity = activity;
        this.analytics = analytics;
        this.intent = intent;
    }

    /**
     * Injects two javascript: URLs. Each is guarded by document.readyState == 'complete', so on a
     * page that is still loading it does nothing. The intent may be null, and then only the second
     * script runs.
     */
    public static void runPageScripts(
        Intent intent,
        WebView webView,
        Context context
    ) {
        if (
            intent != null
            && intent.hasExtra("surfaceAudioRoomPhoneCallModal")
        ) {
            webView.loadUrl("javascript:" +
                "if (document.readyState == 'complete') {" +
                " AudioRoomInstance.endAudioRoom();" +
                " AudioRoomInstance.setupPhoneCallButtons();" +
                " $('#modal-audio-room-client-initiate-phone-call').modal('show');" +
                " }"
            );

            // The extra is removed even when the page was not yet complete, so the modal is
            // attempted only on the first complete load after the intent arrives.
            intent.removeExtra("surfaceAudioRoomPhoneCallModal");
        }

        boolean isNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();

        // Reports the notification state after 1000 ms, then retries the push update: attempts
        // starts at 20 and drops by one every 500 ms, giving up to 21 calls over about 10 seconds,
        // stopping once the function exists and does not return false. The timeout handle lives on
        // window, so a later run clears any retry chain still pending from an earlier one.
        webView.loadUrl("javascript:" +
            "if (document.readyState == 'complete') {" +
            " if (typeof reconnectSocket == 'function') {" +
            " reconnectSocket();" +
            " }" +
            " setTimeout(function() {" +
            " if (typeof update_client_push_notifications_enabled == 'function') {" +
            " update_client_push_notifications_enabled(" + (isNotificationsEnabled ? "true" : "false") + ");" +
            " }" +
            " }, 1000);" +
            " clearTimeout(window.iterablePushNotificationRetryTimeout);" +
            " (function updateIterablePushNotification(attempts) {" +
            " if (" +
            "typeof update_iterable_push_notification_by_user_id == 'function'" +
            " && update_iterable_push_notification_by_user_id(" + (isNotificationsEnabled ? "true" : "false") + ") !== false" +
            ") {" +
            " return;" +
            " }" +
            " if (attempts > 0) {" +
            " window.iterablePushNotificationRetryTimeout = setTimeout(function() {" +
            " updateIterablePushNotification(attempts - 1);" +
            " }, 500);" +
            " }" +
            " })(20);" +
            " }"
        );
    }

    /**
     * Only I/O, timeout and connect failures get the dialog; other error codes are ignored. The
     * page is swapped for about:blank so the web view's own error page does not stay visible
     * behind the dialog.
     */
    private void showErrorDialog(WebView view, int errorCode) {
        if (
            errorCode == ERROR_IO // -7
            || errorCode == ERROR_TIMEOUT // -8
            || errorCode == ERROR_CONNECT // -6
        ) {
            view.loadUrl("about:blank");

            // A dialog is built only when none is showing, so a burst of failing loads yields one
            // dialog, not a stack.
            if (errorDialog == null || !errorDialog.isShowing()) {
                errorDialog = new AlertDialog.Builder(this.activity).create();
                errorDialog.setTitle(LocaleHelper.getString(R.string.webview_no_internet_connectivity));
                errorDialog.setMessage(LocaleHelper.getString(R.string.webview_unable_to_access_page));
                errorDialog.setButton(AlertDialog.BUTTON_NEUTRAL, LocaleHelper.getString(R.string.webview_exit_app), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Relaunches the app's launcher activity; CLEAR_TOP finishes the
                        // activities above an existing instance of it in the task.
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(launchIntent);
                    }
                });

                errorDialog.show();
            }
        }
    }

    /**
     * Tests only the path, not host or query: a path of /new_livechat/5 gives true, while the same
     * word only in the query string gives false. A URL that java.net.URL cannot parse, such as one
     * with an unknown scheme, is logged and gives false.
     */
    public static boolean urlPathContains(String url, String chunk) {
        try {
            URL urlParser = new URL(url);

            return urlParser.getPath().contains(chunk);
        } catch (MalformedURLException e) {
            Log.e("ContentValues", "Error parsing URL: " + e.getMessage());
            return false;
        }
    }

    /**
     * Each listed domain matches exactly or as a subdomain; the leading dot in the endsWith checks
     * means a host that merely ends in the same letters, with no dot boundary, is rejected.
     */
    public static boolean isGalmeTorHost(Uri uri) {
        if(uri == null || uri.getHost() == null) {
            return false;
        }

        return (
            uri.getHost().equals("counseling.example")
            || uri.getHost().endsWith(".counseling.example")
            || uri.getHost().equals("counseling.okta.example")
            || uri.getHost().endsWith(".counseling.okta.example")
            || uri.getHost().equals("login.okta.com")
            || uri.getHost().endsWith(".login.okta.com")
        );
    }

    public static boolean hasSessionCookies() {
        String uri = "https://www.counseling.example";
        // Both cookies are looked up before the result is combined.
        boolean hasClientMs = WebCookieManager.getCookieValue(uri, "client_ms") != null;
        boolean hasPinCode = WebCookieManager.getCookieValue(uri, "pin_code") != null;
        return (hasClientMs
            && hasPinCode
        );
    }

    @Override
    public void onPageFinished(WebView view, final String url) {
        final int progress = view.getProgress();

        // Any URL that contains pin_code anywhere, query included, takes this branch: it fills the
        // page's android_reg_id field with the messaging token prefixed BH_FCM: and skips the
        // cookie and script work for that load.
        if (url.contains("pin_code")) {
            view.evaluateJavascript("javascript:document.getElementById('android_reg_id').value = 'BH_FCM:" + new BHFirebaseMessaging(this.context).getFirebaseToken() + "';", null);
        } else if (progress == 100) {
            // Writes the cookies this page set to persistent storage.
            CookieManager.getInstance().flush();
            if (AppWebViewClient.hasSessionCookies()) {
                view.loadUrl("javascript:is_eligible_for_analytics();");

                // The CSRF callback refreshes the MainActivity's session model; the logout branch
                // below uses the same callback with the other event.
                CsrfTokens.refreshIfNeeded(CsrfTokens.CsrfEvent.LOGIN, this.context, () -> ((MainActivity) activity).sessionViewModel.refresh());
            } else {
                CsrfTokens.refreshIfNeeded(CsrfTokens.CsrfEvent.LOGOUT, this.context, () -> ((MainActivity) activity).sessionViewModel.refresh());

                analytics.setAnalyticsCollectionEnabled(!MainActivity.hasCookieConsent("targeting"));
            }

            AppWebViewClient.runPageScripts(intent, view, this.context);
        }

        // Runs for every finished load, pin_code pages included; while the view is GONE it is
        // shown and the progress bar is hidden, after which this block no longer applies.
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);

            activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // Keeps the screen awake only while a page whose path contains new_livechat is loading or
        // shown; every other page start clears the flag.
        if (urlPathContains(url, "new_livechat")) {
            ((MainActivity) activity).setKeepScreenOn(true);
        } else {
            ((MainActivity) activity).setKeepScreenOn(false);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.showErrorDialog(view, errorCode);

        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpError(
            WebView view,
            WebResourceRequest request,
            WebResourceResponse errorResponse
    ) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    /**
     * shouldOverrideUrlLoading()
     * Called for every main-frame navigation in the webview. Market links open the store app, links carrying
     * the video_test parameter open the video test, and hosts outside the app's own domains are opened in
     * another application.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Times each decision; the finally block stops the trace on every return path, including
        // the early false for subframes.
        Trace trace = FirebasePerformance.getInstance().newTrace("shouldOverrideUrlLoading()");
        trace.start();
        try {
            if (!request.isForMainFrame()) {
                return false;
            }

            @SuppressLint({"NewApi", "LocalSuppress"})
            Uri url = request.getUrl();
            String scheme = url.getScheme();

            // Any scheme containing "market" is handed to another app. If no app can open it, the
            // store web page opens instead, and the web view does not try the original URL.
            if (scheme != null && scheme.contains("market")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(url);

                    ((Activity)view.getContext()).startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // This fallback uses the stored context with NEW_TASK rather than the view's
                    // activity.
                    Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.galmetor"));
                    store.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(store);
                    return true;
                }

                return true;
            }

            // Uri.getQueryParameter throws on opaque URIs such as mailto:, so query parsing is
            // limited to hierarchical ones.
            if(!url.isOpaque()) {
                String rawVideoTest = url.getQueryParameter("video_test");
                boolean videoTest = (rawVideoTest != null && rawVideoTest.equalsIgnoreCase("true"));

                // Starts the video test with the three parameters (null where absent), but does
                // not return, so the same URL still goes through the host checks below and may
                // also load in the web view.
                if(videoTest) {
                    String apiKey = url.getQueryParameter("api_key");
                    String sessionId = url.getQueryParameter("ot_session_id");
                    String token = url.getQueryParameter("ot_client_token");

                    Intent videoTestIntent = new Intent(view.getContext(), VideoTest.class);
                    videoTestIntent.putExtra("apiKey", apiKey);
                    videoTestIntent.putExtra("sessionId", sessionId);
                    videoTestIntent.putExtra("token", token);

                    view.getContext().startActivity(videoTestIntent);
                }
            }

            // A sign-on redirect on the app's own hosts that carries ssoToken goes to the system
            // as a view intent instead of loading here.
            if(
                isGalmeTorHost(url)
                && url.getPath() != null
                && url.getPath().equals("/wellbound-sso-redirect")
                && url.getQueryParameter("ssoToken") != null
            ) {
                Intent ssoIntent = new Intent(Intent.ACTION_VIEW, url);

                view.getContext().startActivity(ssoIntent);

                return true;
            }

            if(isGalmeTorHost(url))
                return false;

            // Anything else, including custom schemes other than market, opens in whichever app
            // handles it.
            Intent otherURLIntent = new Intent(Intent.ACTION_VIEW, url);
            otherURLIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            view.getContext().startActivity(otherURLIntent);
            return true;
        } finally {
            trace.stop();
        }
    }
}
