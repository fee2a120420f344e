/*
 * Runs a voice call with a counselor through the Twilio Voice SDK, while a web page loaded in a
 * web view relays room events back through JavaScript bridge methods. onCreate reads the call
 * parameters from the launching intent, builds the views, loads the page and checks permissions.
 * connectCall then opens the call and starts audio routing, the voice-call volume stream and a
 * foreground microphone service. The call field, the AudioSwitch instance and the web view are
 * shared by the call listener, the buttons and the bridge methods. The end button, the phone link
 * and the page's close call each finish the activity, and onDestroy then tells the page, drops the
 * call and stops the helpers it started.
 */
package com.galmetor.audioroom;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.galmetor.MainActivity;
import com.galmetor.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.twilio.audioswitch.AudioDevice;
import com.twilio.audioswitch.AudioSwitch;
import com.twilio.voice.Call;
import com.twilio.voice.CallException;
import com.twilio.voice.ConnectOptions;
import com.twilio.voice.Voice;

import app.obtafen.AppUtils;
import app.obtafen.LocaleHelper;
import session.SessionManager;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;

public class AudioRoom extends AppCompatActivity {

    /**
     * A single worker thread, so speaker toggles run one at a time, in click order, off the main
     * thread. It is shut down in onDestroy.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Chooses the audio output. It is started in startAudioSession, activated once the call
     * connects, and stopped in onDestroy.
     */
    private AudioSwitch audioSwitch;
    /**
     * The current call, or null when there is none. It is set as soon as Voice.connect returns and
     * again in onConnected, and cleared by disconnectCall. toggleMute and switchAudioDevice check
     * it before acting.
     */
    private Call call;
    private String accessToken = "";
    private String base64CounselorAvatar = "";
    private String counselorName = "";
    /**
     * Read with getInt, so a missing extra gives 0, and that 0 then goes into the page URL.
     */
    private Integer liveSessionScheduleId;
    private String connectionUuid;
    private AudioManager audioManager;
    private CoordinatorLayout coordinatorLayout;
    private FloatingActionButton endButton;
    private FloatingActionButton speakerButton;
    private TextView connectingText;
    private FloatingActionButton muteButton;
    /**
     * The stream the volume keys controlled before startAudioSession moved them to the voice-call
     * stream. onDestroy restores it, and it keeps the int default 0 if no session was started.
     */
    private int previousVolumeStream;
    private TextView statusText;

    /**
     * Any value other than null or "false" shows the phone link; see setupPhoneOption.
     */
    private String showPhoneOption;

    private ImageView avatarImage;

    private Chronometer callTimer;

    private TextView titleText;

    private TextView phoneOptionText;

    private ImageView phoneOptionIcon;

    private WebView webView;

    /**
     * Each callback that ends the call releases the AudioSwitch routing and hides the call
     * controls through resetCallControls.
     */
    private Call.Listener callListener() {
        return new Call.Listener() {
            @Override
            public void onConnected(@NonNull Call call) {
                // Audio routing is activated only once the call is connected, not when connectCall
                // runs.
                audioSwitch.activate();
                AudioRoom.this.call = call;
            }

            @Override
            public void onCallQualityWarningsChanged(@NonNull Call call, @NonNull Set<Call.CallQualityWarning> currentWarnings, @NonNull Set<Call.CallQualityWarning> previousWarnings) {

                if (previousWarnings.size() > 1) {
                    Set<Call.CallQualityWarning> intersection = new HashSet<Call.CallQualityWarning>(currentWarnings);
                    currentWarnings.removeAll(previousWarnings);
                    intersection.retainAll(previousWarnings);
                    previousWarnings.removeAll(intersection);
                }
            }

            @Override
            public void onReconnecting(@NonNull Call call,
                                       @NonNull CallException callException) {
            }

            @Override
            public void onReconnected(@NonNull Call call) {
            }

            @Override
            public void onDisconnected(@NonNull Call call, CallException error) {
                audioSwitch.deactivate();
                // A null error is a normal hang-up, so only the log line and the error snackbar
                // are skipped; the controls are reset either way.
                if (error != null) {
                    Log.e("AudioRoom", String.format(Locale.US, "Call Error: %d, %s", error.getErrorCode(),
                            error.getMessage()));
                    Snackbar.make(coordinatorLayout, LocaleHelper.getString(R.string.error_call), Snackbar.LENGTH_LONG).show();
                }
                AudioRoom.this.resetCallControls();
            }

            @Override
            public void onConnectFailure(@NonNull Call call,
                                         @NonNull CallException error) {
                audioSwitch.deactivate();

                // The error is non-null here, so a failed connect always logs and shows the
                // snackbar.
                Log.e("AudioRoom", String.format(Locale.US, "Call Error: %d, %s", error.getErrorCode(),
                        error.getMessage()));
                Snackbar.make(coordinatorLayout, LocaleHelper.getString(R.string.error_permission_voice), Snackbar.LENGTH_LONG).show();
                AudioRoom.this.resetCallControls();
            }

            @Override
            public void onRinging(@NonNull Call call) {
            }
        };
    }

    /**
     * Built once when the activity object is constructed, before onCreate. The callbacks read
     * audioSwitch only when they fire, by which time onCreate has set it.
     */
    Call.Listener callListener = callListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);
        AppUtils.applyEdgeToEdge(this, findViewById(R.id.parent_layout));
        MainActivity.resumeFromBackground = true;

        // get bundle extras from prior activity
        Bundle extras = getIntent().getExtras();
        // The token becomes the credential in the ConnectOptions that connectCall builds.
        accessToken = extras.getString("accessToken");
        base64CounselorAvatar = extras.getString("base64CounselorAvatar");
        counselorName = extras.getString("counselorName");
        liveSessionScheduleId = extras.getInt("liveSessionScheduleId");
        connectionUuid = extras.getString("uniqueCallIdentifier");
        showPhoneOption = extras.getString("showPhoneOption");

        // Keeps the display on, and wakes it, while this call screen is showing.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        audioSwitch = new AudioSwitch(getApplicationContext());
        coordinatorLayout = findViewById(R.id.parent_layout);

        endButton = findViewById(R.id.end);
        speakerButton = findViewById(R.id.speaker);
        muteButton = findViewById(R.id.muteBtn);

        // The listeners are wired before any call exists; clicks that come too early are ignored
        // by the null checks in toggleMute and switchAudioDevice.
        endButton.setOnClickListener(createEndButtonListener());
        speakerButton.setOnClickListener(createSpeakerClickListener());
        muteButton.setOnClickListener(createMuteClickListener());

        connectingText = findViewById(R.id.connecting_text_view);
        connectingText.setText(LocaleHelper.getString(R.string.connecting_text_view));

        statusText = findViewById(R.id.status);
        statusText.setText(LocaleHelper.getString(R.string.microphone_status_unmuted));

        avatarImage = findViewById(R.id.avatar_image);
        callTimer = findViewById(R.id.call_timer);

        titleText = findViewById(R.id.title_text);
        titleText.setText(LocaleHelper.getString(R.string.audio_room) + " " + counselorName + " " + LocaleHelper.getString(R.string.audio_room_continuation));

        phoneOptionText = findViewById(R.id.phone_option);
        phoneOptionIcon = findViewById(R.id.phone_icon);

        // setupWebView must run before checkPermissionsAndConnect, because connectCall and
        // disconnectCall both use webView and the permission check may connect at once.
        setupWebView();

        setupPhoneOption();

        showConnectingState();

        checkPermissionsAndConnect();
    }

    @Override
    public void onDestroy() {
        // The page hears of the end before its web view goes.
        disconnectCall();
        webView.destroy();
        // Already queued speaker switches may still finish, but no new ones are accepted.
        executor.shutdown();
        audioSwitch.stop();
        // Hands the volume keys back to the stream saved in startAudioSession.
        setVolumeControlStream(previousVolumeStream);
        SessionManager.getInstance(this).release();
        // Stops the service that startMicrophoneService started, which also removes its
        // notification.
        stopService(new Intent(this, MicrophoneForegroundService.class));
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void showConnectingState() {
        endButton.show();
        speakerButton.show();
        connectingText.setVisibility(View.VISIBLE);
        muteButton.show();
        statusText.setVisibility(View.VISIBLE);
        avatarImage.setVisibility(View.VISIBLE);

        // The avatar arrives as a Base64 extra; it is decoded to bytes and then to a Bitmap.
        byte[] decodedString = Base64.decode(base64CounselorAvatar, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        RoundedBitmapDrawable roundedBitmapDrawable =
                RoundedBitmapDrawableFactory.create(
                        getResources(), decodedByte);
        // Crops the bitmap to a circle for the avatar view.
        roundedBitmapDrawable.setCircular(true);

        avatarImage.setImageDrawable(roundedBitmapDrawable);
        titleText.setText(LocaleHelper.getString(R.string.audio_room) + " " + counselorName + " " + LocaleHelper.getString(R.string.audio_room_continuation));
    }

    /**
     * Returns false at the first permission that is not granted. A null context, a null array or
     * an empty list all yield true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void checkPermissionsAndConnect() {
        // Above API 30, Bluetooth connect is a runtime permission, so both permissions are
        // required there. Older versions check only the microphone.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            if (!hasPermissions(this, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)) {
                requestConnectPermissions();
            } else {
                connectCall();
            }
        } else {
            if (!hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                requestMicrophonePermission();
            } else {
                connectCall();
            }
        }
    }

    private void startAudioSession(){

        // Setup our volume controls to control call audio when this Activity is visible
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Saved so that onDestroy can restore it.
        previousVolumeStream = getVolumeControlStream();
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        // Start listening for audio device changes to ensure the correct defaults are assumed
        audioSwitch.start((audioDevices, audioDevice) -> Unit.INSTANCE);

        this.startMicrophoneService();
    }

    private void setupWebView(){
        webView = findViewById(R.id.webview);

        // Appends a suffix carrying the app's version code to the default user agent; the leading
        // space separates it from the original string.
        String userAgent = " android_carewell_app_v" + AppUtils.getVersionCode(getApplicationContext());
        String newUserAgent = webView.getSettings().getUserAgentString() + userAgent;
        webView.getSettings().setUserAgentString(newUserAgent);

        WebSettings webSettings = webView.getSettings();
        // The page needs JavaScript and DOM storage. The default WebViewClient keeps page loads
        // inside this view, not in an external browser.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // Exposes this activity to the page as window.Android; only its @JavascriptInterface
        // methods can be called from there.
        webView.addJavascriptInterface(this, "Android");

        // Remote debugging of the page is turned on only for debuggable builds.
        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.resumeTimers();
        // The query carries the schedule id and the call identifier. For example, id 42 and uuid
        // "ab" give "?live_session_schedule_id=42&connection_uuid=ab".
        webView.loadUrl("https://www.carewell.example/android/audioroom-socket-listener" + "?live_session_schedule_id=" + liveSessionScheduleId + "&connection_uuid=" + connectionUuid);
    }

    private void connectCall() {
        ConnectOptions connectOptions =
                new ConnectOptions.Builder(accessToken).build();
        // Voice.connect returns the Call at once, so call is non-null before onConnected fires and
        // mute works while the call is still ringing.
        call = Voice.connect(getApplicationContext(), connectOptions, callListener);

        this.startAudioSession();
        // Resumes the web view and its timers so the page keeps running once the call starts.
        webView.onResume();
        webView.resumeTimers();
    }

    private void disconnectCall() {
        // Runs the page's endAndroidAudioRoom function. This happens even when there is no call.
        webView.loadUrl("javascript:endAndroidAudioRoom()");

        if (call != null) {
            call.disconnect();
            // Cleared after disconnecting, so a second disconnectCall only notifies the page.
            call = null;
        }
    }

    /**
     * Returns the controls to a hidden, unmuted, inactive look and stops the timer. It does not
     * touch the call itself.
     */
    private void resetCallControls() {

        speakerButton.hide();
        speakerButton.setBackgroundTintList(ColorStateList.valueOf
                (ContextCompat.getColor(this, R.color.disabledAudioControlButton)));

        connectingText.setVisibility(View.INVISIBLE);

        muteButton.setImageDrawable
                (ContextCompat.getDrawable(this, R.drawable.ic_microphone_unmuted_white));
        muteButton.hide();
        muteButton.setBackgroundTintList(ColorStateList.valueOf
                (ContextCompat.getColor(this, R.color.disabledAudioControlButton)));

        statusText.setVisibility(View.INVISIBLE);

        callTimer.setVisibility(View.INVISIBLE);
        callTimer.stop();
    }

    /**
     * For example, on an unmuted call isMuted is false and mute is true, so the button gets the
     * muted tint and the blue muted icon, the status reads muted, and then call.mute(true) runs. A
     * second press reverses all four.
     */
    private void toggleMute() {
        if (call == null) {
            return;
        }

        boolean isMuted = call.isMuted();
        boolean mute = !isMuted;

        ColorStateList buttonBackgroundTint = (mute)
                ? ColorStateList.valueOf(ContextCompat.getColor(this, R.color.mutedAudioControlButton)) :
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.disabledAudioControlButton));
        muteButton.setBackgroundTintList(buttonBackgroundTint);

        int iconResId = (mute) ?
                R.drawable.ic_microphone_muted_blue : R.drawable.ic_microphone_unmuted_white;
        muteButton.setImageResource(iconResId);

        statusText.setText(LocaleHelper.getString((mute) ? R.string.microphone_status_muted : R.string.microphone_status_unmuted));

        call.mute(!isMuted);
    }

    private void switchAudioDevice() {
        if (call == null || audioManager == null || audioSwitch == null) {
            return;
        }

        // The device lookup and switch run on the executor. Only the tint change goes back to the
        // main thread.
        executor.execute(
                () -> {
                    final AudioDevice audioDeviceToSwitchTo;

                    // If the current output is the speaker, the first non-speaker device in
                    // AudioSwitch's list is chosen; otherwise the first speakerphone is chosen.
                    if (audioSwitch.getSelectedAudioDevice() instanceof AudioDevice.Speakerphone) {
                        audioDeviceToSwitchTo =
                                audioSwitch.getAvailableAudioDevices().stream()
                                        .filter(it -> !(it instanceof AudioDevice.Speakerphone))
                                        .findFirst()
                                        .orElse(null);
                    } else {
                        audioDeviceToSwitchTo =
                                audioSwitch.getAvailableAudioDevices().stream()
                                        .filter(it -> it instanceof AudioDevice.Speakerphone)
                                        .findFirst()
                                        .orElse(null);
                    }
                    // With no matching device the routing is left as it is. After a selection,
                    // activate applies the new route.
                    if (audioDeviceToSwitchTo != null) {
                        audioSwitch.selectDevice(audioDeviceToSwitchTo);
                        audioSwitch.activate();
                    }

                    // null is not an instance of Speakerphone, so the tint falls back to disabled
                    // both when leaving the speaker and when no device was found.
                    ColorStateList buttonBackgroundTint =
                            (audioDeviceToSwitchTo instanceof AudioDevice.Speakerphone) ?
                                    ColorStateList.valueOf(ContextCompat.getColor(this, R.color.activeAudioControlButton)) :
                                    ColorStateList.valueOf(ContextCompat.getColor(this, R.color.disabledAudioControlButton));

                    // Views are changed on the main thread only.
                    runOnUiThread(() -> speakerButton.setBackgroundTintList(buttonBackgroundTint));
                });
    }

    private View.OnClickListener createSpeakerClickListener() {
        return v -> {
            switchAudioDevice();
        };
    }

    private View.OnClickListener createEndButtonListener() {
        return v -> {
            // Order matters here. First the session is ended and the controls are reset. Then the
            // page is told and the call dropped, and only after that is the web view destroyed.
            SessionManager.getInstance(this).end();
            resetCallControls();
            disconnectCall();
            webView.destroy();

            Intent surfaceAOSurvey = new Intent(this, MainActivity.class);
            surfaceAOSurvey.putExtra("endAudioRoom", true);
            // REORDER_TO_FRONT brings a running MainActivity forward instead of stacking a new
            // one, and the endAudioRoom extra tells it why.
            surfaceAOSurvey.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.startActivity(surfaceAOSurvey);
            finish();
        };
    }

    private View.OnClickListener createMuteClickListener() {
        return v -> {
            toggleMute();
        };
    }

    private void requestMicrophonePermission() {
        // On pre-S versions, if the user has denied the microphone before, only a snackbar is
        // shown and no request is made. Otherwise request code 1 asks for it.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            Snackbar.make(coordinatorLayout,
                    LocaleHelper.getString(R.string.perm_microphone_denied),
                    Snackbar.LENGTH_LONG)
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0x1);
        }
    }

    private void requestConnectPermissions() {
        // Re-checks both permissions, then asks for both under request code 100. If both are
        // already granted, it connects at once.
        if (!hasPermissions(this, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)) {
            requestPermissions(
                    new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT},
                    100);
        } else {
            connectCall();
        }
    }

    private void setupPhoneOption() {
        // A null value or "false" hides the text and icon, and no span is built.
        if (showPhoneOption == null || showPhoneOption.equals("false")) {
            phoneOptionText.setVisibility(View.INVISIBLE);
            phoneOptionIcon.setVisibility(View.INVISIBLE);
            return;
        }

        String phoneText = LocaleHelper.getString(R.string.phone_option);
        // The three trailing spaces lie outside the clickable span set below.
        SpannableString phoneSpannable = new SpannableString(phoneText + "   ");

        // Tapping the link closes the room the same way the end button does. The difference is
        // that MainActivity receives the surfaceAudioRoomPhoneCallModal extra.
        ClickableSpan callClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                SessionManager.getInstance(AudioRoom.this).end();
                resetCallControls();
                disconnectCall();
                webView.destroy();

                Intent phonecallModal = new Intent(AudioRoom.this, MainActivity.class);
                phonecallModal.putExtra("surfaceAudioRoomPhoneCallModal", true);
                phonecallModal.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                AudioRoom.this.startActivity(phonecallModal);
                AudioRoom.this.finish();
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(true);
                textPaint.setColor(ContextCompat.getColor(AudioRoom.this, R.color.phonePurple));
            }
        };

        // The span covers only phoneText, so the padding spaces after it are not tappable.
        phoneSpannable.setSpan(callClickableSpan, 0, phoneText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(LocaleHelper.getString(R.string.phone_description))
                .append("\n")
                .append(" ")
                .append(phoneSpannable);

        phoneOptionText.setText(builder);
        // LinkMovementMethod is what delivers taps to the ClickableSpan. The transparent highlight
        // hides the tap background.
        phoneOptionText.setMovementMethod(LinkMovementMethod.getInstance());
        phoneOptionText.setHighlightColor(Color.TRANSPARENT);
    }

    /* Attach to webview javascript triggers */
    @JavascriptInterface // must be added for API 17 or higher
    public void closeAudioRoom() {
        // Finishing the activity runs the onDestroy cleanup, which tells the page, drops the call
        // and stops the service.
        AudioRoom.this.finish();
    }

    @JavascriptInterface // must be added for API 17 or higher
    public void counselorLeftAudioRoom() {
        // Bridge methods are called on a web view thread, not the main thread, so the view changes
        // are posted to the UI thread.
        AudioRoom.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resets and hides the timer and restores the waiting title that names the
                // counselor.
                callTimer.setBase(SystemClock.elapsedRealtime());
                callTimer.setVisibility(View.INVISIBLE);
                callTimer.stop();
                titleText.setText(LocaleHelper.getString(R.string.audio_room) + " " + counselorName + " " + LocaleHelper.getString(R.string.audio_room_continuation));
            }
        });
    }

    @JavascriptInterface // must be added for API 17 or higher
    public void bothUsersJoinedAudioRoom() {
        AudioRoom.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Setting the base to now makes the timer count from 00:00. The title shrinks to
                // the counselor's name alone.
                callTimer.setBase(SystemClock.elapsedRealtime());
                callTimer.setVisibility(View.VISIBLE);
                callTimer.start();
                titleText.setText(counselorName);
            }
        });
    }

    /* End webview javascript triggers */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // requestCode is not checked; the current permission state decides. On S and later, a
        // missing microphone shows the settings dialog and no call is made. A missing Bluetooth
        // permission also shows the dialog, but the call still connects.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                // Show settings dialog for missing microphone permission
                showPermissionSettingsDialog();
            } else {
                if (!hasPermissions(this, Manifest.permission.BLUETOOTH_CONNECT)) {
                    // Show settings dialog for missing bluetooth permission, the call still connects
                    showPermissionSettingsDialog();
                }
                // connectCall then starts AudioSwitch again through startAudioSession.
                startAudioSwitch();
                connectCall();
            }
        } else {
            // Below S, a missing microphone only shows a snackbar, with no settings dialog.
            if (!hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                Snackbar.make(
                        coordinatorLayout,
                        LocaleHelper.getString(R.string.perm_microphone_not_granted),
                        Snackbar.LENGTH_LONG)
                        .show();
            } else {
                startAudioSwitch();
                connectCall();
            }
        }
    }

    private void startAudioSwitch() {
        audioSwitch.start((audioDevices, audioDevice) -> Unit.INSTANCE);
    }

    private void showPermissionSettingsDialog() {
        // The positive button opens this app's settings page; the negative button just dismisses
        // the dialog.
        new AlertDialog.Builder(this)
                .setTitle(LocaleHelper.getString(R.string.permission_required))
                .setMessage(LocaleHelper.getString(R.string.audio_room_permissions_text_csv, "Carewell"))
                .setPositiveButton("Settings", (dialog, which) -> openAppSettings())
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI for this app makes the settings intent open this app's details page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private void startMicrophoneService() {
        Intent microphoneService = new Intent(this, MicrophoneForegroundService.class);
        // From O on, startForegroundService requires the service to call startForeground soon
        // after starting. MicrophoneForegroundService does so in onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(microphoneService);
        } else {
            startService(microphoneService);
        }
    }
}
