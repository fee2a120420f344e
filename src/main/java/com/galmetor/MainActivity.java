/*
 * Runs the app's single WebView and the native features its pages rely on. onCreate sets up
 * cookies, locale, the notification channel, the user agent and web settings, and installs the
 * page client, the "Android" JavaScript bridge, the permission and file-chooser handler, the
 * download listener and Google sign-in. onResume chooses what to load: an http/https link from the
 * intent, the home page when session cookies exist, or the campaign start URL. It also hides the
 * WebView behind the splash view after more than ten minutes in the background. Sign-in, payment
 * and file-chooser results come back through onActivityResult and reach the page as javascript:
 * URLs. The "pin" preference time_entered_background is set to 0 in onCreate, stamped in onPause
 * and read in onResume.
 */
package com.galmetor;

import app.net.ApiClient;
import app.net.WebCookieManager;
import app.obtafen.AppUtils;
import app.obtafen.LocaleHelper;
import app.obtafen.NotificationChannelHelper;
import app.obtafen.SessionViewModel;
import app.tracking.ConversionTracker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import org.json.JSONObject;

import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.nio.charset.StandardCharsets;

/**
 * OnConnectionFailedListener is implemented because enableAutoManage in onCreate passes this
 * activity as the failure listener.
 */
public class MainActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    private WebView webView;
    /**
     * Pending WebView file-chooser callback. It is set in onShowFileChooser, answered in
     * onActivityResult under request code 1, and then cleared.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private String cameraImageUri;
    /**
     * Lazily filled by getStartUrl, so it is computed at most once per activity instance.
     */
    private String startUrl = null;
    public SessionViewModel sessionViewModel;
    /**
     * When true, the next onResume skips the background-timeout check and then resets the flag to
     * false, so it applies to one resume only.
     */
    public static boolean resumeFromBackground;
    Context appContext;

    private GoogleApiClient googleApiClient;

    /**
     * Joins the stored base URL with the campaign referrer. With neither preference set, the
     * result is the default base ending in "utm_source=" followed by "android_app". The referrer
     * used is also saved under "startParams" in the activity's own preferences.
     */
    private String buildStartUrl() {
        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences campaignSettings = getSharedPreferences("CampaignPreferences", Context.MODE_PRIVATE);

        String baseUrl = settings.getString("startUrl", "https://www.acmetherapy.example/go/?utm_source=");
        String utmValue = campaignSettings.getString("referrer", "android_app");

        settings.edit().putString("startParams", utmValue).apply();

        return baseUrl + utmValue;
    }

    /**
     * Later changes to the referrer preference have no effect until the activity is recreated,
     * because the first result is cached.
     */
    private String getStartUrl() {
        if (startUrl == null) {
            startUrl = buildStartUrl();
        }
        return startUrl;
    }

    private FirebaseAnalytics analytics;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // Code 100 carries the Google sign-in result, which handleGoogleSignIn passes to the
            // page.
            if (requestCode == 100) {
                final GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleGoogleSignIn(result);
                return;
            }

            // Code 103 carries a payment token. It is placed directly between the parentheses of
            // the page's JavaScript call, so the page receives it as an expression. A null intent
            // means there is no token and nothing is sent.
            if (requestCode == 103) {
                if (data == null) {
                    return;
                }

                String token = data.getStringExtra("token");
                // webView can be null here if the result arrives before onCreate has assigned it,
                // so it is looked up again.
                if (webView == null) {
                    webView = findViewById(R.id.webView);
                }
                webView.loadUrl("javascript:googlepay_process_payment(" + token + ");");
                return;
            }

        } catch (NullPointerException e) {
            //make sure webview is properly referenced
            webView = findViewById(R.id.webView);
            // These markers describe the failure in the debug message that is sent to the page.
            String isDataNull = "nope";
            String isWebviewNull = "nope";

            if (data == null) {
                isDataNull = "yup";
            }

            // Re-inflating the layout gives a fresh WebView without any of the settings, clients
            // or bridge from onCreate. It exists only to deliver the debug message.
            if (webView == null) {
                //Let's try to reset the view
                setContentView(R.layout.activity_main);
                webView = findViewById(R.id.webView);
                isWebviewNull = "YUP!";
            }

            webView.loadUrl("javascript:send_debug_info('Android app crash, request_code: " + requestCode + " result_code: " + resultCode + "  intent was null? " + isDataNull + " webview was null? " + isWebviewNull + "');");
            // The error came from the sign-in or payment result, not from the file chooser below.
            return;
        }

        // results stays null on cancel or on any other code. Passing null tells the WebView the
        // chooser produced no file.
        Uri[] results = null;
        // If we have a result (e.g., user selected a file)
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (null == filePathCallback)
                return;
            if (data == null) {
                // If there is no data, fall back to the camera image uri
                if (cameraImageUri != null) {
                    results = new Uri[]{Uri.parse(cameraImageUri)};
                }
            } else {
                // If data is not null, it's from a file picker
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // The callback is answered exactly once and then cleared, so the next onShowFileChooser
        // starts with nothing pending.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    @Override
    public void onBackPressed() {
        // On a page whose path contains "new_livechat", Back asks the page to show its warning
        // modal instead of navigating.
        if (webView.canGoBack() && AppWebViewClient.urlPathContains(webView.getUrl(), "new_livechat")) {
            webView.loadUrl("javascript:showYourLiveChatWillNotBeSavedModal();");
            return;
        }
        // Back walks the WebView history first and only falls back to the default behaviour, which
        // leaves the activity, when there is no history.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each setup step below is wrapped in its own performance Trace. setContentView has to run
        // before any findViewById call.
        super.onCreate(savedInstanceState);

        sessionViewModel = new ViewModelProvider(this).get(SessionViewModel.class);

        Trace cookieHandlerTrace = FirebasePerformance.getInstance().newTrace("cookieHandler");
        cookieHandlerTrace.start();
        // java.net connections made by the app share this cookie store, and it accepts all
        // cookies.
        CookieHandler.setDefault(new WebCookieManager(null, CookiePolicy.ACCEPT_ALL));
        cookieHandlerTrace.stop();

        Trace getApplicationContextTrace = FirebasePerformance.getInstance().newTrace("getApplicationContext");
        getApplicationContextTrace.start();
        applyLanguage(getApplicationContext());
        getApplicationContextTrace.stop();

        Trace notificationsTrace = FirebasePerformance.getInstance().newTrace("notifications");
        notificationsTrace.start();
        // Notification channels exist only on API 26 and above, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = LocaleHelper.getString(R.string.notification_channel_name);
            String channelDescription = LocaleHelper.getString(R.string.notification_channel_description) + "AcmeTherapy";
            final NotificationChannel channel = NotificationChannelHelper.createChannel("bh_1", channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(channelDescription);
            final NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        notificationsTrace.stop();

        Trace misc1Trace = FirebasePerformance.getInstance().newTrace("misc1");
        misc1Trace.start();
        setContentView(R.layout.activity_main);
        final View decorView = findViewById(R.id.main_coordinator_layout);
        AppUtils.applyEdgeToEdge(this, decorView);
        setLogoImage();
        misc1Trace.stop();

        Trace misc2Trace = FirebasePerformance.getInstance().newTrace("misc2");
        misc2Trace.start();
        // This is the activity's private preference store, the same one buildStartUrl reads. It is
        // handed to AppWebViewClient.
        final SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);

        webView = findViewById(R.id.webView);
        webView.resumeTimers();
        misc2Trace.stop();

        Trace pincodeLogic = FirebasePerformance.getInstance().newTrace("pincodeLogic");
        pincodeLogic.start();
        appContext = getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences("pin", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        // A value of 0 makes currentTimeMillis() - 0 exceed ten minutes in onResume, so a new
        // activity is treated as having been away long enough for the timeout branch. A stamp
        // carried by a notification intent can override this.
        prefEditor.putLong("time_entered_background", 0);
        prefEditor.apply();
        pincodeLogic.stop();

        Trace CSRFSaveObserver = FirebasePerformance.getInstance().newTrace("CSRFSaveObserver");
        CSRFSaveObserver.start();
        // The view model's flag drives the retry dialog. Only a TRUE value shows it.
        sessionViewModel.getShowRetryDialog().observe(this, showDialog -> {
            if (Boolean.TRUE.equals(showDialog)) {
                showRetryDialog(CsrfTokens.CsrfEvent.INIT);
            }
        });

        // The INIT CSRF refresh runs at startup. Its callback notifies the view model.
        CsrfTokens.refreshIfNeeded(
                CsrfTokens.CsrfEvent.INIT,
                appContext,
                () -> sessionViewModel.onCsrfTokenRefreshed()
        );

        CSRFSaveObserver.stop();

        Trace setUserAgent = FirebasePerformance.getInstance().newTrace("setUserAgent");
        setUserAgent.start();
        // The app-specific suffix with the version code is appended to the WebView's default
        // agent. For example, version code 57 yields "<default agent> android_..._v57".
        String appSpecificAgent = " android_acmetherapy_app_v" + AppUtils.getVersionCode(appContext);
        String userAgent = webView.getSettings().getUserAgentString();
        String modifiedUserAgent = userAgent + appSpecificAgent;
        webView.getSettings().setUserAgentString(modifiedUserAgent);
        setUserAgent.stop();

        Trace webSettings = FirebasePerformance.getInstance().newTrace("webSettings");
        webSettings.start();
        WebSettings appWebSettings = webView.getSettings();
        appWebSettings.setJavaScriptEnabled(true);
        appWebSettings.setAllowFileAccess(true);
        appWebSettings.setDomStorageEnabled(true);
        appWebSettings.setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Remote WebView debugging is switched on only when the installed build carries
        // FLAG_DEBUGGABLE.
        if ((0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webSettings.stop();

        // hasCookieConsent("targeting") returns false only when an OptanonConsent cookie contains
        // "C0004:1". ConversionTracker runs in exactly that case.
        if (!hasCookieConsent("targeting")) {
            ConversionTracker.track(this);
        }

        // Obtain the FirebaseAnalytics instance.
        Trace firebaseAnalytics = FirebasePerformance.getInstance().newTrace("fireBaseInstance");
        firebaseAnalytics.start();
        analytics = FirebaseAnalytics.getInstance(this);
        // The page client receives the activity preferences, the analytics instance and the launch
        // intent.
        webView.setWebViewClient(new com.galmetor.AppWebViewClient(settings, getBaseContext(), this, analytics, getIntent()));
        // The bridge object is visible to page JavaScript under the name "Android".
        webView.addJavascriptInterface(new JsBridge(webView, getBaseContext(), this, analytics), "Android");
        firebaseAnalytics.stop();

        Trace setWebChromeClient = FirebasePerformance.getInstance().newTrace("setWebChromClient()");
        setWebChromeClient.start();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(final PermissionRequest request) {

                // Requests from any origin that fails isGalmeTorHost are denied outright.
                if (!AppWebViewClient.isGalmeTorHost(request.getOrigin())) {
                    request.deny();
                    return;
                }

                // Only the first requested resource is checked. For audio capture without
                // RECORD_AUDIO, the permission is requested with code 101, which
                // onRequestPermissionsResult handles. The WebView request itself is granted
                // immediately either way.
                String requestedPermission = request.getResources()[0];
                if (requestedPermission.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE) &&
                        ContextCompat.checkSelfPermission(appContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 101);
                }
                request.grant(request.getResources());
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // Only one chooser is tracked at a time. An older pending callback is answered
                // with null so its WebView request is not left waiting.
                if (MainActivity.this.filePathCallback != null) {
                    MainActivity.this.filePathCallback.onReceiveValue(null);
                }
                MainActivity.this.filePathCallback = filePathCallback;

                // Create file chooser intent
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                // Only images are offered. The empty initial-intents array adds no extra choices
                // to the chooser.
                contentSelectionIntent.setType("image/*");

                Intent[] intentArray = new Intent[0];

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, LocaleHelper.getString(R.string.image_chooser));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                // Request code 1 is the branch in onActivityResult that answers filePathCallback.
                startActivityForResult(chooserIntent, 1);
                return true;
            }
        });
        setWebChromeClient.stop();


        Trace downloadListenerTrace = FirebasePerformance.getInstance().newTrace("downloadListener()");
        downloadListenerTrace.start();
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                downloadFile(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
        downloadListenerTrace.stop();

        Trace googleApi = FirebasePerformance.getInstance().newTrace("googleApi");
        googleApi.start();
        // Asks for email and profile. The sign-in result comes back in onActivityResult under code
        // 100.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        // enableAutoManage binds the client's connection to this activity's lifecycle and sends
        // failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(appContext)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        googleApi.stop();

        Trace trackPushNotifications = FirebasePerformance.getInstance().newTrace("trackPushNotifications()");
        trackPushNotifications.start();
        // Reports an open if the launch intent came from a notification. onResume repeats this
        // call for intents delivered later.
        trackNotificationOpen();
        trackPushNotifications.stop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the onResume that follows see the new link or
        // notification extras.
        setIntent(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
        //store the epoch time for when they left the app
        SharedPreferences prefs = appContext.getSharedPreferences("pin", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        // onResume subtracts this stamp from the current time to decide whether the timeout has
        // passed.
        prefEditor.putLong("time_entered_background", System.currentTimeMillis());
        prefEditor.apply();

        // Cookies are written to persistent storage before the app may be stopped.
        CookieManager.getInstance().flush();
        // The page's socket is disconnected while JavaScript still runs. pauseTimers, two lines
        // below, halts timers for every WebView in the process.
        webView.loadUrl("javascript:bh_socket.disconnect();");
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 101 comes from the microphone request. The page is told to clean up whether or not
        // the permission was granted.
        if (requestCode == 101) {
            webView.loadUrl("javascript:clean_up_recording_area();");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the WebView history that onSaveInstanceState stored in the same bundle.
        webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        Trace onResume = FirebasePerformance.getInstance().newTrace("onResume()");
        onResume.start();
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
        // Language is re-applied on every resume because it is read from the pref_language cookie,
        // which may have changed.
        applyLanguage(getApplicationContext());

        Intent intent = getIntent();
        String intentScheme = null;
        if (intent != null) {
            intentScheme = intent.getScheme();
        }
        // An http/https intent loads its URL only if the host passes isGalmeTorHost, and the home
        // page otherwise. Clearing the intent stops later resumes from reloading it, while the
        // local variable still holds it for the code below.
        if (intentScheme != null && (intentScheme.equals("http") || intentScheme.equals("https"))) {
            Uri data = intent.getData();
            if (AppWebViewClient.isGalmeTorHost(data)) {
                webView.loadUrl(data.toString());
            } else {
                webView.loadUrl("https://www.acmetherapy.example");
            }
            setIntent(null);
        } else if (webView.getUrl() == null) {
            if (AppWebViewClient.hasSessionCookies()) {
                webView.loadUrl("https://www.acmetherapy.example");
            } else {
                webView.loadUrl(getStartUrl());
            }
        }

        // Sets the Iterable client's static jwtStale flag on every resume.
        com.galmetor.iterable.Iterable.jwtStale = true;

        //live chat, worksheet and verify pages are left out of the pin code check
        if (!resumeFromBackground && webView.getUrl() != null && !webView.getUrl().contains("livechat")
                && !webView.getUrl().contains("worksheet") && !webView.getUrl().contains("verify")) {
            //only when we still have session cookies
            if (AppWebViewClient.hasSessionCookies()) {
                //show the pin code page if it has been more than 10 minutes
                final SharedPreferences prefs = appContext.getSharedPreferences("pin", Context.MODE_PRIVATE);
                // Defaults to 0 when the stamp was never written.
                long epochTimeEnteredBackground = prefs.getLong("time_entered_background", 0);

                //a push notification click may carry the time the app entered the background
                if (intent != null && intent.hasExtra("iterable_url") && intent.hasExtra("time_entered_background")
                        && epochTimeEnteredBackground == 0) {
                    Bundle bundle = intent.getExtras();
                    // The notification's stamp is used only when the stored stamp is 0 and the
                    // extra itself is non-zero.
                    if (bundle.getLong("time_entered_background") != 0) {
                        epochTimeEnteredBackground = bundle.getLong("time_entered_background");
                    }
                }
                // 10 × 60000 = 600,000 ms. Left at time T and resumed at T + 660,000 ms, the
                // difference exceeds the limit. client_ms is then expired by setting a past date,
                // and the splash view replaces the WebView unless the page is already pin_code.
                if (System.currentTimeMillis() - epochTimeEnteredBackground > 10 * 60000) { //600000 is the epochtime change from 10 minutes
                    CookieManager.getInstance().setCookie("https://www.acmetherapy.example", "client_ms=; path=/; expires=Thu, 01 Jan 1970 00:00:00 GMT;");
                    if (!webView.getUrl().contains("pin_code")) {
                        webView.setVisibility(View.GONE);
                        findViewById(R.id.splash).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Consumes the one-shot skip flag.
        if (resumeFromBackground) {
            resumeFromBackground = false;
        }

        trackNotificationOpen();
        onResume.stop();
        Trace onResumeAfterPageLoad = FirebasePerformance.getInstance().newTrace("onResume()_afterPageLoads");
        onResumeAfterPageLoad.start();
        // Page scripts run here only when the current page has fully loaded, meaning progress is
        // 100.
        if (webView.getProgress() == 100)
            AppWebViewClient.runPageScripts(intent, webView, appContext);
        onResumeAfterPageLoad.stop();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's back/forward state into the same bundle that onRestoreInstanceState
        // reads.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    /**
     * Acts only on a successful result with an account. JSONObject.quote turns email and display
     * name into quoted, escaped string literals for the JavaScript call.
     */
    private void handleGoogleSignIn(GoogleSignInResult completedTask) {
        if (completedTask.isSuccess()) {
            GoogleSignInAccount account = completedTask.getSignInAccount();
            if (account != null) {
                String userName = account.getDisplayName();
                String emailAddress = account.getEmail();
                webView.loadUrl("javascript:populate_user_signup_fields_with_social_data(" + JSONObject.quote(emailAddress) + ", " + JSONObject.quote(userName) + ", 'Google');");
            }
        }
    }

    private boolean hasStoragePermission() {
        // From API 33 on, this returns true without checking anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true; //scoped storage
        } else {
            return checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    private void requestStoragePermission(int requestCode) {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * The cookie string is URL-decoded before matching. Any exception while reading it, such as
     * when getCookie returns nothing, yields true, and so does any request other than "targeting"
     * or "performance". The result is false only when an OptanonConsent cookie contains the
     * category's match string, for example "targeting" with "C0004:1".
     */
    public static boolean hasCookieConsent(String request) {

        String cookies;
        boolean permission = true;
        try {
            cookies = java.net.URLDecoder.decode(CookieManager.getInstance().getCookie("www.acmetherapy.example"), StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return true;
        }
        // "; " separates cookies in the string the cookie manager returns.
        String[] cookiesArray = cookies.split("; ");
        String match;

        if (request.equals("targeting")) {
            match = "C0004:1";
        } else if (request.equals("performance")) {
            match = "C0002:1";
        } else {
            return true;
        }
        for (String cookie : cookiesArray) {
            try {
                //make sure we aren't parsing pieces of a decoded cookie instead
                if (cookie.startsWith("OptanonConsent=")) {
                    if (cookie.contains(match)) {
                        permission = false;
                    }
                }
            } catch (Exception e) {
                //do nothing or we error
            }
        }

        return permission;
    }

    private void downloadFile(String downloadURL, String userAgent,
                              String contentDisposition, String mimetype,
                              long contentLength) {

        // Without permission, the download is dropped: code 102 is requested, the user is told,
        // and the download is not queued.
        if (!hasStoragePermission()) {
            requestStoragePermission(102);
            Toast.makeText(getApplicationContext(), LocaleHelper.getString(R.string.download_permission), Toast.LENGTH_LONG).show();
            return;
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadURL));
        request.setMimeType(mimetype);
        // The page's cookies and user agent are forwarded, so the download request carries the
        // same session as the WebView.
        String cookie = CookieManager.getInstance().getCookie(downloadURL);
        request.addRequestHeader("cookie", cookie);
        request.addRequestHeader("User-Agent", userAgent);
        request.setDescription(LocaleHelper.getString(R.string.download_file_desc));
        // The file name is guessed from the URL, the Content-Disposition header and the MIME type.
        // It serves as both the notification title and the file name in the public Downloads
        // folder.
        request.setTitle(URLUtil.guessFileName(downloadURL, contentDisposition, mimetype));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(downloadURL, contentDisposition, mimetype));
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
        Toast.makeText(getApplicationContext(), LocaleHelper.getString(R.string.file_saved), Toast.LENGTH_LONG).show();
        // Opens the system downloads list right after the request is queued.
        startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }

    private void setLogoImage() {
        ImageView image = findViewById(R.id.bh_logo);
        image.setContentDescription("acmetherapy logo");
        image.setImageResource(R.drawable.bh_big_logo);
    }

    // Apply language change
    public static void applyLanguage(final Context context) {
        // LocaleHelper must be initialised before setLanguage. A missing pref_language cookie
        // leaves the current language unchanged.
        LocaleHelper.init(context);

        // Set default locale based on preference
        String language = AppUtils.getCookieValue("pref_language");
        if (language != null) {
            LocaleHelper.setLanguage(language);
        }
    }

    private void showRetryDialog(CsrfTokens.CsrfEvent event) {
        // Retry runs the INIT CSRF refresh again with the same view-model callback. Cancel only
        // dismisses the dialog.
        new AlertDialog.Builder(this).setTitle(LocaleHelper.getString(R.string.action_failure))
                .setMessage(LocaleHelper.getString(R.string.action_failure_friendly)).setPositiveButton("Retry", (dialog, which) -> {
                    CsrfTokens.refreshIfNeeded(
                        CsrfTokens.CsrfEvent.INIT,
                        getApplicationContext(),
                        () -> sessionViewModel.onCsrfTokenRefreshed()
                );
        }).setNegativeButton("Cancel", null).create().show();
        return;
    }

    private void trackNotificationOpen() {
        //we have a bundle from a receiving a push notification that we clicked to open the app
        Intent intent = getIntent();
        Bundle bundle = null;
        if (null != intent) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            String notificationID = bundle.getString("notification_id");

            //report that this notification was opened
            if (notificationID != null) {
                // The notification id is appended to the report path, and the request is fired
                // once through ApiClient.getJson.
                String url = "https://www.acmetherapy.example/api/push_notification_opened/" + notificationID;
                new ApiClient().getJson(url, null);
                // Reported once: later resumes see the same intent.
                intent.removeExtra("notification_id");
            }
        }
    }

    /**
     * Toggles the window flag that keeps the screen awake while this activity is shown.
     */
    public void setKeepScreenOn(boolean enable) {
        if (enable) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
