/*
 * Runs a live video call screen. It reads the call credentials and flags from the launching
 * intent, asks for camera and microphone access, connects a session, publishes the local camera
 * and subscribes to up to three remote streams, one per role: counselor, client and screen share.
 * Session, publisher and subscriber callbacks all land on this activity. They move each remote
 * view into its container, swap it for a placeholder when its video stops, or switch to a
 * fullscreen screen-share layout. Fragments for controls, header, per-role overlays and quality
 * warnings are recreated on each configuration change, and handler posts reattach views once the
 * new layout exists. While the activity is paused, a bound and started service shows an ongoing
 * notification; small API posts report publishing, leaving and video shutoffs.
 */
package com.galmetor.videoroom;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.galmetor.MainActivity;
import com.galmetor.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.metrics.Trace;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.FirebasePerformance;
import com.galmetor.videosession.AudioLevelView;

import app.net.ApiClient;
import app.obtafen.AppUtils;
import common.AudioDeviceHelper;
import common.AudioStateReceiver;
import app.obtafen.ClientObtaFenFragment;
import app.obtafen.LocaleHelper;
import app.obtafen.VideoRoomObtaFenFragment;

import gestures.ScaleTouchListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoRoom extends FragmentActivity implements Session.SessionListener, Session.ArchiveListener, Session.StreamPropertiesListener,
        PublisherKit.PublisherListener, SubscriberKit.VideoListener, SubscriberKit.SubscriberListener,
        SubscriberFragment.SubscriberListener, ControlsFragment.ControlsListener {

    /**
     * Names the three subscriber slots. Each value owns its own Subscriber field,
     * SubscriberFragment, QualityFragment, progress bar and container. The value is also handed to
     * each SubscriberFragment as the serialized "subscriberType" argument, so the fragment knows
     * which slot it serves.
     */
    enum SubscriberRole {
        COUNSELOR,
        CLIENT,
        SCREENSHARE
    }

    /**
     * Kind of participant. The local user's kind comes from the "userType" intent extra. A remote
     * user's kind comes from stream connection data through parseUserInfo, which maps any value it
     * does not recognise to COUNSELOR.
     */
    enum UserType {
        COUNSELOR,
        PRIMARY,
        PARTNER
    }

    /**
     * Registered only below API 31 for SCO audio state broadcasts, and unregistered in onDestroy
     * under the same version test. Because the field is static, every instance of this activity
     * shares one receiver object.
     */
    private static final AudioStateReceiver audioStateReceiver = new AudioStateReceiver();

    private static final String TAG = "VideoRooms";
    /**
     * apiKey, sessionId and token are filled from the intent extras in onCreate and read by
     * connectSession when it builds and connects the session.
     */
    public String apiKey;
    public String sessionId;
    public String token;
    public ObjectAnimator rotationAnimator;
    /**
     * Main-looper handler that carries every delayed view step: quality overlays, controls, and
     * reattaching subscriber views. getHandler exposes it so outside callers post to the same
     * queue and keep the same ordering.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Session session;
    private Publisher publisher;
    private Subscriber counselorSubscriber;
    private Subscriber clientSubscriber;
    private Subscriber screenShareSubscriber;
    private HeaderFragment headerFragment;
    private ControlsFragment controlsFragment;
    private SubscriberFragment counselorFragment;
    private SubscriberFragment clientFragment;
    private SubscriberFragment screenShareFragment;
    private QualityFragment counselorQualityFragment;
    private QualityFragment clientQualityFragment;
    private QualityFragment screenShareQualityFragment;
    private QualityWarningFragment qualityWarningFragment;
    private String liveSessionScheduleId;
    private ProgressBar counselorProgress;
    private ProgressBar clientProgress;
    private ProgressBar screenShareProgress;
    private AudioLevelView audioLevelView;
    private LinearLayout containerLayout;
    private RelativeLayout waitingLayout;
    private RelativeLayout gradientWaitingLayout;
    private RelativeLayout counselorContainer;
    private RelativeLayout clientContainer;
    private RelativeLayout screenShareContainer;
    private RelativeLayout fullscreenContainer;
    private RelativeLayout publisherContainer;
    private RelativeLayout counselorPlaceholder;
    private RelativeLayout clientPlaceholder;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private String roomId;
    private String csrfToken;
    /**
     * Every stream the session has announced and not yet dropped, including streams that got no
     * subscriber because their role slot was already full. Whether this list is empty decides
     * between the waiting screen and the call view.
     */
    private final ArrayList streams = new ArrayList();
    /**
     * Set by updateSubscriberOverlay for the counselor role; clientOverlayFlag below is the same
     * flag for the client role.
     */
    private boolean overlayActive = false;
    private boolean clientOverlayFlag = false;
    /**
     * True between onArchiveStarted and onArchiveStopped. While it is true, the header height is
     * added to the publisher and quality-warning margins, and a tap on a video also toggles the
     * header.
     */
    private boolean archiving = false;
    private boolean resumedOnce = false;
    /**
     * True while a screen share fills the main area. enterFullscreen sets it and exitFullscreen
     * clears it. attachSubscriberView reads it to put the counselor view into fullscreenContainer
     * instead of its own container.
     */
    private boolean fullscreenMode = false;
    private boolean snackbarShown = false;
    /**
     * Stays -1 until updateLayoutForOrientation first runs. reportOrientation treats -1 as the
     * first layout and sends nothing then.
     */
    private int lastOrientation = -1;
    private long lastActivityMillis = Calendar.getInstance().getTimeInMillis();
    /**
     * Indices into the CameraManager id list for the front and back camera, or -1 while
     * checkPermissions has not found one. onVideoToggle never switches to a side that is still -1.
     */
    private int frontCameraId = -1;
    private int backCameraId = -1;
    /**
     * Last quality level set by a video warning or video-disabled callback. scheduleQualityUpdates
     * applies it again to every live role's quality fragment after a layout rebuild, unless it is
     * Low.
     */
    private QualityFragment.QualityLevel qualityLevel = QualityFragment.QualityLevel.Low;
    private ServiceConnection serviceConnection;
    /**
     * True between a bindService call and its matching unbindService. onStop, onResume and
     * onDestroy test it so each binding is released once.
     */
    private boolean serviceBound = false;
    private boolean hasObtaFenFeature = false;
    private boolean obtaFenEnabled = false;
    private boolean obtaFenSeenNotice = false;
    private boolean showObtaFenV1UI = false;
    private boolean hasCameraPermission = false;
    private boolean hasMicPermission = false;
    private boolean publishCaptions = false;
    /**
     * When true, playSound gives the join, leave and audio on/off cues. It is read from the
     * "useSounds" extra.
     */
    private boolean useSounds = false;
    private String userType;
    private String joinId;
    private UserType localUserType;
    /**
     * Chooses the animated gradient waiting screen over the plain waitingLayout. It is read from
     * the "enableGradientWaitingRoom" extra.
     */
    private boolean gradientWaitingRoom = false;
    /**
     * One animator, created with the activity and reused by every setupGradientBackground call. It
     * runs 0 to 1 and back again.
     */
    public ValueAnimator gradientAnimator = ValueAnimator.ofFloat(0f, 1f);
    /**
     * Filled by addDecorativeImages so that startAnimations and pauseAnimations can drive all
     * decorative animations together.
     */
    private List<ObjectAnimator> moveAnimators = new ArrayList<>();
    private List<ObjectAnimator> pulseAnimators = new ArrayList<>();
    private AudioManager audioManager;
    private AudioManager.OnCommunicationDeviceChangedListener communicationDeviceListener;

    /**
     * On each batch of newly added audio devices, routes call audio to the first Bluetooth SCO
     * device in the batch and stops looking. Batches without such a device, and null entries,
     * change nothing.
     */
    final AudioDeviceCallback audioDeviceCallback = new AudioDeviceCallback() {
        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            for (AudioDeviceInfo device : addedDevices) {
                if (device != null && device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    AudioDeviceHelper.setCommunicationDevice(audioManager, device);
                    break;
                }
            }
        }
    };

    // OnClickListener for Publisher's, Subscriber's, and screenShareSubscriber's views overlay
    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        // Handles a tap on the publisher, a subscriber view or a placeholder. It toggles the
        // controls (and the header while archiving), recomputes margins, and passes hadControls to
        // each live role's overlay. hadControls is true when existing controls were hidden, so
        // overlays show together with the controls that this tap brings back. Nothing happens
        // before onConnected has created the publisher.
        public void onClick(View view) {
            if (publisher != null) {
                final boolean hadControls;
                if (controlsFragment != null && !controlsFragment.areControlsVisible()) {
                    hadControls = true;
                } else {
                    createControlsFragment();
                    hadControls = false;
                }
                if (headerFragment == null) {
                    createHeaderFragment();
                }
                controlsFragment.toggleControls();
                if (archiving) {
                    headerFragment.toggleHeader();
                }
                // Runs after the toggle so the margins are computed from the controls' new
                // visibility.
                updateLayoutMargins();
                if (counselorSubscriber != null) {
                    if (counselorFragment == null) {
                        createSubscriberFragment(SubscriberRole.COUNSELOR);
                    }
                    counselorFragment.setOverlayVisible(hadControls);
                    counselorFragment.updateOverlay();
                }
                if (clientSubscriber != null) {
                    if (clientFragment == null) {
                        createSubscriberFragment(SubscriberRole.CLIENT);
                    }
                    clientFragment.setOverlayVisible(hadControls);
                    clientFragment.updateOverlay();
                }
                if (screenShareSubscriber != null) {
                    if (screenShareFragment == null) {
                        createSubscriberFragment(SubscriberRole.SCREENSHARE);
                    }
                    screenShareFragment.setOverlayVisible(hadControls);
                    screenShareFragment.updateOverlay();
                }
            }
        }
    };

    /**
     * Inflates the views and creates the fragments on a fresh start. It then puts audio into
     * communication mode with Bluetooth SCO routing and reads the intent extras. It connects at
     * once only when both permissions are already held; otherwise onRequestPermissionsResult
     * connects later. Each phase is timed by its own Firebase Performance trace.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Trace t = FirebasePerformance.getInstance().newTrace("videoLoadInterface");
        t.start();
        initViews();
        t.stop();

        MainActivity.resumeFromBackground = true;

        // Set layout bindings for subscriber and publisher views
        if (savedInstanceState == null) {
            // Runs only on a fresh start. After a restore, the fragment manager brings back the
            // earlier fragments, and the fields here stay null until a callback such as onClick or
            // onConnected(SubscriberKit) creates new ones.
            Trace subscriberFragmentTrace = FirebasePerformance.getInstance().newTrace("videoInitSubscriberFragment");
            subscriberFragmentTrace.start();
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            createSubscriberFragment(SubscriberRole.COUNSELOR);
            createSubscriberFragment(SubscriberRole.CLIENT);
            createSubscriberFragment(SubscriberRole.SCREENSHARE);
            createControlsFragment();
            createHeaderFragment();

            createQualityFragment(SubscriberRole.COUNSELOR);
            createQualityFragment(SubscriberRole.CLIENT);
            createQualityFragment(SubscriberRole.SCREENSHARE);

            transaction.commitAllowingStateLoss();
            subscriberFragmentTrace.stop();
        }

        Trace bluetoothTrace = FirebasePerformance.getInstance().newTrace("videoBluetoothConnection");
        bluetoothTrace.start();
        // Instantiate the NotificationManager
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // MODE_IN_COMMUNICATION puts the audio stack into call mode. onDestroy sets MODE_NORMAL
        // back.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        audioManager.registerAudioDeviceCallback(audioDeviceCallback, null);

        // From API 31 the communication device is watched through a listener; older versions get
        // SCO state broadcasts instead. onDestroy undoes whichever branch ran, so the two places
        // must keep the same version test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            communicationDeviceListener = new AudioManager.OnCommunicationDeviceChangedListener() {
                @Override
                public void onCommunicationDeviceChanged(AudioDeviceInfo device) {
                    if (device != null && device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                        AudioDeviceHelper.setCommunicationDevice(audioManager, device);
                    }
                };
            };
            audioManager.addOnCommunicationDeviceChangedListener(
                    getApplicationContext().getMainExecutor(), communicationDeviceListener);
        } else {
            // Register a BroadcastReceiver to receive the audio state
            registerReceiver(audioStateReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
        }

        bluetoothTrace.stop();

        Trace miscTrace1 = FirebasePerformance.getInstance().newTrace("videoMisc1");
        miscTrace1.start();
        // Check for bundle extras
        final Bundle extras = getIntent().getExtras();
        // getExtras is dereferenced directly, so the activity has to be started with extras. Any
        // string extra that is missing comes back as null.
        apiKey = extras.getString("apiKey");
        sessionId = extras.getString("sessionId");
        token = extras.getString("token");
        joinId = extras.getString("joinId");
        roomId = extras.getString("roomId");
        csrfToken = extras.getString("csrfToken");
        liveSessionScheduleId = extras.getString("liveSessionScheduleId");
        hasObtaFenFeature = extras.getBoolean("hasObtaFenFeature", false);
        obtaFenEnabled = extras.getBoolean("obtaFenEnabled", false);
        obtaFenSeenNotice = extras.getBoolean("obtaFenSeenNotice", false);
        showObtaFenV1UI = extras.getBoolean("showSessionSnapV1UI", false);
        userType = extras.getString("userType");
        // A switch on a null String throws NullPointerException, so the "userType" extra must be
        // present. A value other than the three listed leaves localUserType null.
        switch (userType) {
            case "partner":
                localUserType = UserType.PARTNER;
                break;
            case "primary":
                localUserType = UserType.PRIMARY;
                break;
            case "counselor":
                localUserType = UserType.COUNSELOR;
                break;
        }

        // These flags arrive as strings. Only the exact text "true" turns one on; a missing extra,
        // "True" or "1" all leave it false.
        if (extras.getString("useSounds") != null) {
            useSounds = extras.getString("useSounds").equals("true");
        }

        if (extras.getString("enableGradientWaitingRoom") != null) {
            gradientWaitingRoom = extras.getString("enableGradientWaitingRoom").equals("true");
        }

        if (extras.getString("publishTokboxCaptions") != null) {
            publishCaptions = extras.getString("publishTokboxCaptions").equals("true");
        }
        miscTrace1.stop();

        Trace checkPermissionsTrace = FirebasePerformance.getInstance().newTrace("videoCheckPermissions");
        checkPermissionsTrace.start();
        // Ensure permissions are granted, or ask for permission
        checkPermissions();

        // Both grants must already be held. Otherwise checkPermissions has just started a request,
        // and onRequestPermissionsResult calls connectSession when the answer arrives.
        if (hasCameraPermission && hasMicPermission) {
            connectSession();
        }

        if (hasObtaFenFeature) {
            showObtaFen();
        }

        checkPermissionsTrace.stop();

        // Sets qualityWarningFragment, which onConnected dereferences to hand over the session and
        // publisher, so this has to run before the session can connect.
        showQualityWarning();
    }

    /**
     * Adds one of two fragment classes into R.id.obtaFenFragment, chosen by showObtaFenV1UI, with
     * the feature flags and request credentials as arguments. "showNotice" is the inverse of the
     * seen-notice flag, and "isClient" is true for the primary and partner user types.
     * onConfigurationChanged calls this again when the V1 UI is on, because the new layout has an
     * empty container.
     */
    private void showObtaFen() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("enabled", obtaFenEnabled);
        bundle.putBoolean("showNotice", !obtaFenSeenNotice);
        bundle.putBoolean("isClient", (userType.equals("primary") || userType.equals("partner")));
        bundle.putString("roomId", roomId);
        bundle.putString("csrfToken", csrfToken);
        bundle.putBoolean("showSessionSnapV1UI", showObtaFenV1UI);
        if (showObtaFenV1UI) {
            getSupportFragmentManager().beginTransaction().add(R.id.obtaFenFragment, VideoRoomObtaFenFragment.class, bundle).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.obtaFenFragment, ClientObtaFenFragment.class, bundle).commit();
        }
    }

    /**
     * Uses replace rather than add, so a second call swaps in a fresh fragment instead of stacking
     * another one. The fragment receives the CSRF token and schedule id it uses for its reports.
     */
    private void showQualityWarning() {
        Bundle args = new Bundle();
        args.putString("csrfToken", csrfToken);
        args.putString("liveSessionScheduleId", liveSessionScheduleId);
        qualityWarningFragment = new QualityWarningFragment();
        qualityWarningFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.qualityWarningFragment, qualityWarningFragment).commit();
    }

    /**
     * Shows a two-second pinch-zoom hint anchored to the screen-share container, inset 50 dp on
     * each side and pushed down by half the screen height. The height comes from the system
     * display metrics: on a 2400-pixel-tall display the top margin is 1200 px. enterFullscreen
     * calls this at most once per activity.
     */
    private void showSnackbar() {
        Snackbar snackbar = Snackbar.make(screenShareContainer, LocaleHelper.getString(R.string.video_room_pinch_zoom_hint), 2000);
        snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_FADE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#E6272424"));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        int heightPixels = Resources.getSystem().getDisplayMetrics().heightPixels;
        params.setMargins(dpToPx(50), heightPixels / 2, dpToPx(50), 0);
        params.gravity = Gravity.CENTER;
        snackbarView.setLayoutParams(params);

        TextView snackbarText = snackbarView.findViewById(R.id.snackbar_text);
        snackbarText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.snackbar_icon_padding));
        snackbarText.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbarText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        snackbar.show();
    }

    /**
     * soundType 1 is the audio on/off cue, picked by hasAudio; 2 is the leave cue and 3 the join
     * cue. Any other value leaves id at 0 and plays nothing. Each call makes its own MediaPlayer
     * and frees it in its completion listener, so overlapping cues play side by side.
     * MediaPlayer.create returns null when the resource cannot be prepared, and then nothing
     * plays.
     */
    private void playSound(boolean hasAudio, int soundType) {
        int id = 0;
        switch (soundType) {
            case 1:
                if (hasAudio) {
                    id = R.raw.sound_audio_on;
                } else {
                    id = R.raw.sound_audio_off;
                }
                break;
            case 2:
                id = R.raw.sound_leave;
                break;
            case 3:
                id = R.raw.sound_join;
                break;
        }

        if (id != 0) {
            // The raw resource is addressed through an android.resource URI built from the package
            // name and the numeric resource id.
            MediaPlayer mediaPlayer = MediaPlayer.create(this, Uri.parse("android.resource://" + getPackageName() + "/" + id));
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }
                });
                mediaPlayer.start();
            }
        }
    }

    private void connectSession() {
        if (!apiKey.equals("YOUR_OPENTOK_API_KEY")) {
            Log.e(TAG, "API Key does not match config value");
            return;
        }

        // Builds and connects a session only when none exists, registering this activity as
        // session, archive and stream-property listener. connect is asynchronous: the result
        // arrives later in onConnected or onError. When sounds are on, the join cue plays on each
        // call that gets past the key test, even if a session already existed.
        if (session == null) {
            session = new Session.Builder(this, apiKey, sessionId).build();
            session.setSessionListener(this);
            session.setArchiveListener(this);
            session.setStreamPropertiesListener(this);
            session.connect(token);
        }

        if (useSounds) {
            playSound(false, 3);
        }
    }

    private void updateSubscriberOverlay(boolean show, SubscriberRole subscriberType) {
        // Each role has its own flag. onStreamDropped clears it for that role, and the rebuild code
        // reads it to restore that overlay.
        if (subscriberType == SubscriberRole.COUNSELOR) {
            overlayActive = show;
        } else if (subscriberType == SubscriberRole.CLIENT) {
            clientOverlayFlag = show;
        }
        // With show true, the role's video is hidden and its placeholder shown, the placeholder
        // takes the same tap handler as the video, and audioLevelView follows that subscriber's
        // audio level. With show false this is reversed and the level listener is removed. The
        // SCREENSHARE role matches no case, so only the flag step above applies to roles.
        if (show) {
            switch (subscriberType) {
                case COUNSELOR:
                    if (counselorSubscriber != null) {
                        counselorSubscriber.getView().setVisibility(View.GONE);
                        counselorPlaceholder.setVisibility(View.VISIBLE);
                        counselorPlaceholder.setOnClickListener(onViewClickListener);
                        // The counselor and client listeners feed the same audioLevelView. While
                        // both placeholders show, the meter shows whichever subscriber reported
                        // last.
                        counselorSubscriber.setAudioLevelListener(new SubscriberKit.AudioLevelListener(){
                            @Override
                            public void onAudioLevelUpdated(SubscriberKit subscriber, float audioLevel){
                                audioLevelView.setMeterValue(audioLevel);
                            }
                        });
                    }
                    break;
                case CLIENT:
                    if (clientSubscriber != null) {
                        clientSubscriber.getView().setVisibility(View.GONE);
                        clientPlaceholder.setVisibility(View.VISIBLE);
                        clientPlaceholder.setOnClickListener(onViewClickListener);
                        clientSubscriber.setAudioLevelListener(new SubscriberKit.AudioLevelListener(){
                            @Override
                            public void onAudioLevelUpdated(SubscriberKit subscriber, float audioLevel){
                                audioLevelView.setMeterValue(audioLevel);
                            }
                        });
                    }
                    break;
            }
        } else {
            switch (subscriberType) {
                case COUNSELOR:
                    counselorSubscriber.getView().setVisibility(View.VISIBLE);
                    counselorPlaceholder.setVisibility(View.GONE);
                    counselorSubscriber.setAudioLevelListener(null);
                    break;
                case CLIENT:
                    clientSubscriber.getView().setVisibility(View.VISIBLE);
                    clientPlaceholder.setVisibility(View.GONE);
                    clientSubscriber.setAudioLevelListener(null);
                    break;
            }
        }
    }

    /**
     * Puts the counselor and client containers side by side in landscape and stacks them in
     * portrait, each with weight 50 so they split the space evenly. When the orientation has
     * changed, it reports the new one and, in fullscreen mode, resets any pinch zoom to scale 1.
     * The fullscreen layout is then applied again on every call.
     */
    private void updateLayoutForOrientation() {
        final int currentOrientation = getResources().getConfiguration().orientation;
        LinearLayout.LayoutParams containerParams;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            containerLayout.setOrientation(LinearLayout.HORIZONTAL);
            containerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    50);
        } else {
            containerLayout.setOrientation(LinearLayout.VERTICAL);
            containerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    50);
        }
        // Both containers share one params object. They need identical values for the even split,
        // so sharing is enough.
        counselorContainer.setLayoutParams(containerParams);
        clientContainer.setLayoutParams(containerParams);
        // lastOrientation is updated only after reportOrientation, so that method still sees -1 on
        // the very first layout.
        if (lastOrientation != currentOrientation) {
            reportOrientation(currentOrientation);
            lastOrientation = currentOrientation;
            if (fullscreenMode) {
                screenShareSubscriber.getView().setScaleX(1.0f);
                screenShareSubscriber.getView().setScaleY(1.0f);

                screenShareContainer.setScaleX(1.0f);
                screenShareContainer.setScaleY(1.0f);
            }
        }
        if (fullscreenMode) {
            enterFullscreen();
        }
    }

    /**
     * Moves the counselor video, if any, into fullscreenContainer and gives the main area to the
     * screen share. screenShareSubscriber is dereferenced, so it must be set.
     */
    private void enterFullscreen() {
        fullscreenMode = true;
        RelativeLayout.LayoutParams subscriberParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                50);

        counselorContainer.setVisibility(View.GONE);

        // A screen share can come before the counselor's video, which attachSubscriberView then
        // puts in fullscreenContainer.
        if (counselorSubscriber != null) {
            // Removing from both possible parents first detaches the view whichever of the two
            // containers held it. addView throws IllegalStateException for a view that still has a
            // parent.
            counselorContainer.removeView(counselorSubscriber.getView());
            fullscreenContainer.removeView(counselorSubscriber.getView());
            fullscreenContainer.addView(counselorSubscriber.getView(), subscriberParams);
            counselorSubscriber.setStyle("STYLE_VIDEO_FILL", "STYLE_VIDEO_FILL");
        }
        fullscreenContainer.setVisibility(View.VISIBLE);

        screenShareContainer.setLayoutParams(containerParams);
        screenShareContainer.setVisibility(View.VISIBLE);

        // Each new ScaleTouchListener replaces the one set before. Both the view and its container
        // get one, so a pinch works anywhere in the share area.
        screenShareSubscriber.getView().setOnTouchListener(new ScaleTouchListener(getApplicationContext()));
        screenShareContainer.setOnTouchListener(new ScaleTouchListener(getApplicationContext()));
        // snackbarShown is never reset, so the hint shows only on the first fullscreen entry of
        // this activity, not on later ones or after rotation.
        if (!snackbarShown) {
            showSnackbar();
        }
        snackbarShown = true;
    }

    private void setupGradientBackground() {
        // Clears the gradient layout and rebuilds it: a three-stop top-to-bottom gradient whose
        // stops drift from the start palette to the end palette and back, plus text, a rotating
        // icon and decorative images. It only sets up animators; startAnimations runs them when
        // updateWaitingView shows this layout.
        gradientWaitingLayout.removeAllViews();

        int[] startColors = {
                Color.parseColor("#3289EF"),
                Color.parseColor("#ADF0FF"),
                Color.parseColor("#DDFFCD")
        };

        int[] endColors = {
                Color.parseColor("#566FF1"),
                Color.parseColor("#EFB4FE"),
                Color.parseColor("#FCEDB9")
        };

        final GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                startColors
        );
        gradientWaitingLayout.setBackground(gradientDrawable);

        // 60000 ms is one minute per direction. With REVERSE and INFINITE repeats, the colours
        // drift for a minute toward the end palette, then a minute back, and so on.
        gradientAnimator.setDuration(60000);
        gradientAnimator.setRepeatCount(ValueAnimator.INFINITE);
        gradientAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // The animator is shared, so the listener for the old drawable goes first.
        gradientAnimator.removeAllUpdateListeners();
        // Each frame recomputes all three stops from the current fraction. The lambda captures
        // this call's drawable and palettes, which is why the update listener added by an earlier
        // call has to be removed first.
        gradientAnimator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            int[] colors = new int[startColors.length];
            for (int i = 0; i < startColors.length; i++) {
                colors[i] = blendColor(startColors[i], endColors[i], fraction);
            }
            gradientDrawable.setColors(colors);
        });

        addWaitingText(gradientWaitingLayout);
        addRotatingIcon(gradientWaitingLayout);
        addDecorativeImages(gradientWaitingLayout);
    }

    /**
     * Blends each RGB channel linearly and truncates toward zero. Alpha is dropped because
     * Color.rgb returns an opaque colour. For ratio 0.5 between red channels 0x32 (50) and 0x56
     * (86), the result is (int)(25.0 + 43.0) = 68. Ratio 0 returns the start colour and ratio 1
     * the end colour.
     */
    private int blendColor(int startColor, int endColor, float ratio) {
        final float inverseRatio = 1f - ratio;
        final int r = (int) ((Color.red(startColor) * inverseRatio) + (Color.red(endColor) * ratio));
        final int g = (int) ((Color.green(startColor) * inverseRatio) + (Color.green(endColor) * ratio));
        final int b = (int) ((Color.blue(startColor) * inverseRatio) + (Color.blue(endColor) * ratio));
        return Color.rgb(r, g, b);
    }

    /**
     * One listener handles both buttons and receives BUTTON_POSITIVE or BUTTON_NEGATIVE as its
     * which argument. Dismissing the dialog without pressing a button calls neither branch.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener dialogClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton(LocaleHelper.getString(R.string.video_room_allow), dialogClickListener)
                .setNegativeButton(LocaleHelper.getString(R.string.video_room_cancel), dialogClickListener).create().show();
    }

    /**
     * Sets both permission flags from the current grants. If either is missing, it requests only
     * what is missing, with request code 1 for camera, 2 for microphone and 3 for both.
     * onRequestPermissionsResult reads the same codes. A CameraAccessException while reading the
     * camera list is logged to Crashlytics, and camera indices not already found stay -1.
     */
    private void checkPermissions() {
        hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        hasMicPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        // Record the positions of the front and back camera ids
        try {
            final CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            final String[] info = manager.getCameraIdList();
            for (int i = 0; i < info.length; i++) {
                final String value = info[i];
                // The -1 tests keep the first match, so a later call, such as a retry from the
                // rationale dialog, never moves an index that was already found.
                if (frontCameraId == -1 && value.equals(String.valueOf(CameraCharacteristics.LENS_FACING_FRONT))) {
                    frontCameraId = i;
                }
                if (backCameraId == -1 && value.equals(String.valueOf(CameraCharacteristics.LENS_FACING_BACK))) {
                    backCameraId = i;
                }
            }
        } catch (CameraAccessException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        if (!hasCameraPermission || !hasMicPermission) {
            if (!hasCameraPermission && !hasMicPermission) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                        3);
            } else if (!hasCameraPermission) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        1);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        2);
            }
        }
    }

    private void delayIfRecentlyActive() {
        // Sleeps the calling thread for 500 ms when lastActivityMillis is at most 10 ms old;
        // otherwise it returns at once.
        if (Calendar.getInstance().getTimeInMillis() - lastActivityMillis <= 10) {
            SystemClock.sleep(500);
        }
    }

    /**
     * Posts leave_app before the activity finishes. Every exit that goes through finish, including
     * the permission-denied paths and onEndCall, reports it.
     */
    @Override
    public void finish() {
        sendLeaveApp();
        super.finish();
    }

    /**
     * Tears down the session first, so the default back handling finishes an activity that has no
     * live streams left.
     */
    @Override
    public void onBackPressed() {
        if (session != null) {
            releaseSession();
        }
        super.onBackPressed();
    }

    /**
     * Marks granted permissions by request code and connects once both are held. The flags are
     * only ever raised here, never cleared. If one is still missing and the system would show a
     * rationale, a dialog lets the user retry through checkPermissions or quit. Otherwise a toast
     * explains the denial and the activity finishes.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasCameraPermission = true;
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasMicPermission = true;
                }
                break;
            case 3:
                // For code 3, results 0 and 1 follow the order of the array passed in
                // checkPermissions: camera first, then microphone. A grant for only the microphone
                // sets only hasMicPermission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasCameraPermission = true;
                }
                if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    hasMicPermission = true;
                }
                break;
        }
        if (hasMicPermission && hasCameraPermission) {
            connectSession();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            showConfirmDialog(LocaleHelper.getString(R.string.video_room_permissions_rationale), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    switch (i) {
                        case DialogInterface.BUTTON_POSITIVE:
                            checkPermissions();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;
                    }
                }
            });
        } else {
            Toast.makeText(this, LocaleHelper.getString(R.string.video_room_permissions_denied), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onVideoToggle() {
        lastActivityMillis = Calendar.getInstance().getTimeInMillis();
        delayIfRecentlyActive();
        // Switches the publisher between the camera indices found in checkPermissions. From the
        // front index it goes to the back one; from any other index it goes to the front one. A
        // target still at -1 leaves the camera unchanged, and nothing happens without a publisher
        // or camera permission.
        if (publisher != null && hasCameraPermission) {
            if (publisher.getCameraId() == frontCameraId) {
                if (backCameraId != -1) {
                    publisher.setCameraId(backCameraId);
                }
            } else if (frontCameraId != -1) {
                publisher.setCameraId(frontCameraId);
            }
        }
    }

    @Override
    public void onAudioToggle() {
        // Flips whether the local microphone is published. Before onConnected creates the
        // publisher this does nothing.
        if (publisher != null) {
            publisher.setPublishAudio(!publisher.getPublishAudio());
        }
    }

    @Override
    public void onEndCall() {
        // releaseSession unsubscribes, unpublishes and disconnects; finish then posts leave_app.
        if (session != null) {
            releaseSession();
        }
        finish();
    }

    /*
        =============
        Life cycle methods
        =============
    */

    @Override
    public void onStop() {
        super.onStop();
        // Unbinding here ends the binding made in onPause. When the activity is finishing, the
        // call notification is cancelled and the session released here instead of waiting for
        // onDestroy.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }

        if (isFinishing()) {
            notificationManager.cancel(VideoRoomService.nextId);
            if (session != null) {
                releaseSession();
            }
        }
    }

    /**
     * Undoes onCreate and onPause. It cancels the notification, unbinds and stops the service,
     * removes the audio routing hooks under the same API split used to add them, releases any live
     * session, and sets audio back to normal mode, so the leave cue plays in normal mode.
     */
    @Override
    public void onDestroy() {
        notificationManager.cancel(VideoRoomService.nextId);
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        // onPause started the service as well as binding it.
        stopService(new Intent(this, VideoRoomService.class));
        audioManager.unregisterAudioDeviceCallback(audioDeviceCallback);
        if (session != null) {
            releaseSession();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            audioManager.removeOnCommunicationDeviceChangedListener(communicationDeviceListener);
        } else {
            unregisterReceiver(audioStateReceiver);
        }

        audioManager.setMode(AudioManager.MODE_NORMAL);
        if (useSounds) {
            playSound(false, 2);
        }
        super.onDestroy();
        finish();
    }

    @Override
    public void onPause() {
        // Pauses the session and detaches the counselor view; postSubscriberRefresh reattaches it
        // after a later resume. It then builds an ongoing notification whose tap returns to this
        // activity and hands it to VideoRoomService through a bound connection. The service is
        // both bound and started, so it keeps running after onResume or onStop unbinds it, until
        // onDestroy stops it.
        lastActivityMillis = Calendar.getInstance().getTimeInMillis();
        delayIfRecentlyActive();
        super.onPause();

        if (session != null) {
            session.onPause();
            if (counselorSubscriber != null) {
                counselorContainer.removeView(counselorSubscriber.getView());
            }
        }

        // The builder is kept in a field because onServiceConnected runs later, after the bind
        // completes, and builds the notification from it.
        notificationBuilder = new NotificationCompat.Builder(this, "bh_1")
                .setContentTitle(getTitle())
                .setContentText(LocaleHelper.getString(R.string.video_room_notification_text))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true);

        final Intent notificationIntent = new Intent(this, VideoRoom.class);
        // CLEAR_TOP with SINGLE_TOP brings back the running instance instead of stacking a new
        // one. FLAG_IMMUTABLE is required for PendingIntents from API 31.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);

        // Set up the connection to service
        if (serviceConnection == null) {
            // Created once and reused across pauses. onServiceDisconnected nulls it, so the next
            // onPause builds a new one.
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName className, IBinder binder) {
                    final VideoRoomService.LocalBinder service = (VideoRoomService.LocalBinder) binder;
                    service.getService().showNotification(notificationBuilder.build());
                }
                @Override
                public void onServiceDisconnected(ComponentName arg0) {
                    serviceConnection = null;
                }
            };
        }
        // Bind to VideoRoomService
        if (!serviceBound) {
            final Intent intent = new Intent(this, VideoRoomService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            serviceBound = true;
            startService(intent);
        }
    }

    @Override
    public void onResume() {
        // Drops the notification binding and refreshes the waiting screen on every resume. From
        // the second resume on, it also resumes the session, cancels the notification and
        // reattaches subscriber views after a delay.
        delayIfRecentlyActive();
        super.onResume();
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        if (gradientWaitingRoom) {
            setupGradientBackground();
        }
        updateWaitingView();
        // The first resume only marks the activity as resumed
        if (!resumedOnce) {
            resumedOnce = true;
            return;
        }
        if (session != null) {
            session.onResume();
        }
        notificationManager.cancel(VideoRoomService.nextId);
        postSubscriberRefresh();
    }

    /**
     * Called only for configuration changes the activity handles itself instead of being
     * recreated. For each live role, the view is detached and the role's fragments are removed and
     * recreated; the publisher's controls and header go the same way. initViews then inflates a
     * fresh layout, attaching the publisher at once and the subscribers on a posted runnable.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (counselorSubscriber != null) {
            // In fullscreen mode the counselor view lives in fullscreenContainer rather than
            // counselorContainer, so it is detached from there.
            if (fullscreenMode) {
                fullscreenContainer.removeView(counselorSubscriber.getView());
            } else {
                counselorContainer.removeView(counselorSubscriber.getView());
            }
            if (counselorFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(counselorFragment).commit();
                createSubscriberFragment(SubscriberRole.COUNSELOR);
                if (counselorQualityFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(counselorQualityFragment).commit();
                    createQualityFragment(SubscriberRole.COUNSELOR);
                }
            }
        }
        if (clientSubscriber != null) {
            clientContainer.removeView(clientSubscriber.getView());
            if (clientFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(clientFragment).commit();
                createSubscriberFragment(SubscriberRole.CLIENT);
                if (clientQualityFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(clientQualityFragment).commit();
                    createQualityFragment(SubscriberRole.CLIENT);
                }
            }
        }
        if (screenShareSubscriber != null) {
            screenShareContainer.removeView(screenShareSubscriber.getView());
            if (screenShareFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(screenShareFragment).commit();
                createSubscriberFragment(SubscriberRole.SCREENSHARE);
                if (screenShareQualityFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(screenShareQualityFragment).commit();
                    createQualityFragment(SubscriberRole.SCREENSHARE);
                }
            }
        }
        if (publisher != null) {
            publisherContainer.removeView(publisher.getView());
            if (controlsFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(controlsFragment).commit();
                createControlsFragment();
                if (headerFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(headerFragment).commit();
                    createHeaderFragment();
                }
            }
        }
        initViews();
        // The extra delayed refresh in fullscreen mode lays the counselor view out in the corner
        // container again once the new views exist.
        if (fullscreenMode) {
            postSubscriberRefresh();
        }
        if (showObtaFenV1UI) {
            showObtaFen();
        }
    }

    /*
         =============
         Layout methods
         =============
    */

    public void createControlsFragment() {
        // commit is asynchronous, so the fragment's views are not ready right after this returns.
        // Callers replacing an existing fragment remove it first, as onConfigurationChanged does.
        controlsFragment = new ControlsFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.controlsFragment, controlsFragment).commit();
    }

    public void createHeaderFragment() {
        headerFragment = new HeaderFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.headerFragment, headerFragment).commit();
    }

    /**
     * Puts the role into the arguments so the fragment knows which slot it serves, and stores the
     * fragment in the matching field. Like the other create methods, it commits asynchronously.
     */
    public void createSubscriberFragment(final SubscriberRole subscriberType) {
        final Bundle bundle = new Bundle();
        switch (subscriberType) {
            case COUNSELOR:
                bundle.putSerializable("subscriberType", SubscriberRole.COUNSELOR);
                counselorFragment = new SubscriberFragment();
                counselorFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.counselorSubscriberFragment, counselorFragment).commit();
                break;
            case CLIENT:
                bundle.putSerializable("subscriberType", SubscriberRole.CLIENT);
                clientFragment = new SubscriberFragment();
                clientFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.clientSubscriberFragment, clientFragment).commit();
                break;
            case SCREENSHARE:
                bundle.putSerializable("subscriberType", SubscriberRole.SCREENSHARE);
                screenShareFragment = new SubscriberFragment();
                screenShareFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.screenShareSubscriberFragment, screenShareFragment).commit();
                break;
        }
    }

    /**
     * Stores a new QualityFragment for the role and adds it to that role's container. Callers
     * later reach the warning through the field, so the field has to point at the fragment
     * actually in the layout.
     */
    public void createQualityFragment(final SubscriberRole subscriberType) {
        switch (subscriberType) {
            case CLIENT:
                clientQualityFragment = new QualityFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.clientQualityFragment, clientQualityFragment).commit();
                break;
            case COUNSELOR:
                counselorQualityFragment = new QualityFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.counselorQualityFragment, counselorQualityFragment).commit();
                break;
            case SCREENSHARE:
                screenShareQualityFragment = new QualityFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.screenShareQualityFragment, screenShareQualityFragment).commit();
                break;
        }
    }

    /**
     * Posts the leave_app action with the join id and CSRF token from the intent. finish calls
     * this, so it runs on every finish call.
     */
    public void sendLeaveApp() {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "leave_app");
        params.put("join_id", joinId);
        params.put("csrf_token", csrfToken);
        final ApiClient apiClient = new ApiClient();
        apiClient.postJson("https://www.videoservice.example/api/video_room/", params);
    }

    /**
     * Reports the local connection id and the new publisher stream id together with the join id.
     * onStreamCreated calls it once the local stream is live.
     */
    public void sendStartPublishing(String connectionId, String streamId) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "start_publishing");
        params.put("session_connection_id", connectionId);
        params.put("publisher_stream_id", streamId);
        params.put("join_id", joinId);
        params.put("csrf_token", csrfToken);
        final ApiClient apiClient = new ApiClient();
        apiClient.postJson("https://www.videoservice.example/api/video_room/", params);
    }

    /**
     * Multiplies by the display density and truncates. For example, 20 dp at density 2.75 gives
     * (int) 55.0 = 55 px, and 10 dp at density 1.5 gives 15 px.
     */
    public int dpToPx(int dp) {
        return (int) ((double) getResources().getDisplayMetrics().density * dp);
    }

    public void scheduleQualityUpdates() {
        // Both runnables are posted with zero delay, so they run after the calling method returns.
        // The first shows each live role's overlay and applies a non-Low qualityLevel to its
        // warning. The second shows the controls with auto-hide and, while archiving, refreshes
        // the header and margins.
        handler.postDelayed(() -> {
            if (counselorSubscriber != null) {
                counselorFragment.setOverlayVisible(true);
                counselorFragment.updateOverlay();
                if (qualityLevel != QualityFragment.QualityLevel.Low) {
                    counselorQualityFragment.setQualityLevel(qualityLevel);
                    counselorQualityFragment.setWarningVisible(true);
                }
            }

            if (clientSubscriber != null) {
                clientFragment.setOverlayVisible(true);
                clientFragment.updateOverlay();
                if (qualityLevel != QualityFragment.QualityLevel.Low) {
                    clientQualityFragment.setQualityLevel(qualityLevel);
                    clientQualityFragment.setWarningVisible(true);
                }
            }

            if (screenShareSubscriber != null) {
                screenShareFragment.setOverlayVisible(true);
                screenShareFragment.updateOverlay();
                if (qualityLevel != QualityFragment.QualityLevel.Low) {
                    screenShareQualityFragment.setQualityLevel(qualityLevel);
                    screenShareQualityFragment.setWarningVisible(true);
                }
            }
        }, 0);

        handler.postDelayed(() -> {
            if (publisher != null) {
                controlsFragment.showControls(true);
                controlsFragment.scheduleHide();

                if (archiving) {
                    headerFragment.updateState(true);
                    updateLayoutMargins();
                }
            }
        }, 0);
    }

    public void initViews() {
        // setContentView replaces the whole view tree, so every cached view field is looked up
        // again here, and this must run after each configuration change before any view field is
        // used.
        setContentView(R.layout.activity_video_room);
        AppUtils.applyEdgeToEdge(this, findViewById(R.id.video_room_nested_layout));
        counselorProgress = findViewById(R.id.pbPrimary);
        clientProgress = findViewById(R.id.pbPartner);
        screenShareProgress = findViewById(R.id.pbScreenShare);
        publisherContainer = findViewById(R.id.publisherView);
        containerLayout = findViewById(R.id.subscriberLayout);
        counselorContainer = findViewById(R.id.priSubscriberView);
        clientContainer = findViewById(R.id.partSubscriberView);
        screenShareContainer = findViewById(R.id.screenShareSubscriberView);
        counselorPlaceholder = findViewById(R.id.priPlaceholderView);
        clientPlaceholder = findViewById(R.id.partPlaceholderView);
        waitingLayout = findViewById(R.id.waitingLayout);
        gradientWaitingLayout = findViewById(R.id.gradientWaitingLayout);
        fullscreenContainer = findViewById(R.id.fullscreenSubscriberContainer);

        TextView waitingTextView = findViewById(R.id.waitingTextView);
        waitingTextView.setText(LocaleHelper.getString(R.string.video_room_waiting));

        audioLevelView = findViewById(R.id.audio_meter);
        audioLevelView.setIcons(
                BitmapFactory.decodeResource(this.getResources(), R.drawable.audio_meter_icon));

        if (publisher != null) {
            attachPublisherView(publisher);
            if (gradientWaitingRoom) {
                setupGradientBackground();
            }
            updateWaitingView();
        }

        // Hidden on each inflation. The video-disabled callbacks show it again with the right
        // text.
        findViewById(R.id.privateScreen).setVisibility(View.GONE);

        // Posted, so subscriber views are attached after initViews returns. An overlay flag that
        // is still set hides that video again and raises qualityLevel to High, so the quality pass
        // posted next shows the warning.
        handler.postDelayed(() -> {
            if (counselorSubscriber != null) {
                attachSubscriberView(counselorSubscriber, SubscriberRole.COUNSELOR);
                if (overlayActive) {
                    counselorSubscriber.getView().setVisibility(View.GONE);
                    updateSubscriberOverlay(true, SubscriberRole.COUNSELOR);
                    qualityLevel = QualityFragment.QualityLevel.High;
                }
            }
            if (clientSubscriber != null) {
                attachSubscriberView(clientSubscriber, SubscriberRole.CLIENT);
                if (clientOverlayFlag) {
                    clientSubscriber.getView().setVisibility(View.GONE);
                    updateSubscriberOverlay(true, SubscriberRole.CLIENT);
                    qualityLevel = QualityFragment.QualityLevel.High;
                }
            }
            if (screenShareSubscriber != null) {
                attachSubscriberView(screenShareSubscriber, SubscriberRole.SCREENSHARE);
            }
        }, 0);

        scheduleQualityUpdates();
        updateLayoutForOrientation();
    }

    /**
     * Casts by the same flag that showObtaFen used, so the flag must not change between the
     * two calls.
     */
    public void setObtaFenEnabled(boolean enabled) {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.obtaFenFragment);
        // Does nothing until the fragment added by showObtaFen is in the container.
        if (fragment != null) {
            if (showObtaFenV1UI) {
                ((VideoRoomObtaFenFragment) fragment).setSnapEnabled(enabled);
            } else {
                ((ClientObtaFenFragment) fragment).setSnapEnabled(enabled);
            }
        }
    }

    public void postSubscriberRefresh() {
        // The delayed part reattaches the counselor and client views after 500 ms. It restores
        // hidden-video placeholders from the overlay flags, then picks the waiting screen or the
        // call view by whether any stream is known. The layout pass and the quality pass below are
        // started right away, before the delayed part runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (counselorSubscriber != null) {
                    attachSubscriberView(counselorSubscriber, SubscriberRole.COUNSELOR);
                    if (overlayActive) {
                        counselorSubscriber.getView().setVisibility(View.GONE);
                        updateSubscriberOverlay(true, SubscriberRole.COUNSELOR);
                        qualityLevel = QualityFragment.QualityLevel.High;
                    }
                }
                if (clientSubscriber != null) {
                    attachSubscriberView(clientSubscriber, SubscriberRole.CLIENT);
                    if (clientOverlayFlag) {
                        clientSubscriber.getView().setVisibility(View.GONE);
                        updateSubscriberOverlay(true, SubscriberRole.CLIENT);
                        qualityLevel = QualityFragment.QualityLevel.High;
                    }
                }
                // streams counts every announced stream, subscribed or not, so one unsubscribed
                // stream is still enough to hide the waiting screen.
                if (streams.isEmpty()) {
                    updateWaitingView();
                } else {
                    updateWaitingRoomVisibility();
                }
            }
        }, 500);
        updateLayoutForOrientation();
        scheduleQualityUpdates();
    }

    /**
     * Keeps the publisher and fullscreen views clear of the controls and header. Example in
     * portrait with controls 200 px, header 100 px and density 2: archiving with the header shown
     * gives 200 + 100 + 40 = 340 px; controls hidden gives 40 px; otherwise 240 px. In landscape
     * only the header counts, so the same cases give 140 px or 40 px.
     */
    public void updateLayoutMargins() {
        // Update publisher view margins relative to Controls layout and Header layout and device orientation
        final RelativeLayout.LayoutParams publisherParams = (RelativeLayout.LayoutParams) publisherContainer.getLayoutParams();
        final RelativeLayout.LayoutParams fullscreenParams = (RelativeLayout.LayoutParams) fullscreenContainer.getLayoutParams();
        // controlsFragment and headerFragment must already exist, because they are dereferenced
        // without checks.
        final boolean controlsVisible = controlsFragment.areControlsVisible();
        final boolean headerVisible = headerFragment.isShown();
        final View controlsLayout = controlsFragment.getControlsLayout();
        final View headerLayout = headerFragment.getHeaderLayout();
        // If either fragment has not built its layout yet, the publisher and fullscreen margins
        // keep their old values and only the placeholder step below runs.
        if (controlsLayout != null && headerLayout != null) {
            final RelativeLayout.LayoutParams cLayoutParams = (RelativeLayout.LayoutParams) controlsLayout.getLayoutParams();
            final RelativeLayout.LayoutParams hLayoutParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
            int margin = 0;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (headerVisible && archiving) {
                    margin = cLayoutParams.height + hLayoutParams.height + dpToPx(20);
                } else if (!controlsVisible) {
                    margin = dpToPx(20);
                } else {
                    margin = cLayoutParams.height + dpToPx(20);
                }
            }
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (headerVisible && archiving) {
                    margin = hLayoutParams.height + dpToPx(20);
                } else {
                    margin = dpToPx(20);
                }
            }
            publisherParams.bottomMargin = margin;
            publisherParams.leftMargin = dpToPx(20);
            publisherContainer.setLayoutParams(publisherParams);
            fullscreenParams.bottomMargin = margin;
            fullscreenParams.rightMargin = dpToPx(20);
            fullscreenContainer.setLayoutParams(fullscreenParams);
        }

        // Update counselor placeholder view margins
        if (counselorSubscriber != null) {
            if (overlayActive) {
                final RelativeLayout.LayoutParams phParams = (RelativeLayout.LayoutParams) counselorPlaceholder.getLayoutParams();
                // The counselor placeholder takes the publisher's bottom margin, so both clear the
                // same controls area.
                phParams.bottomMargin = publisherParams.bottomMargin;
                counselorPlaceholder.setLayoutParams(phParams);
            }
            updateAudioLevelMargins();
        }
    }

    /**
     * Positions the counselor quality warning and the audio meter. Example in portrait with
     * controls 200 px, header 100 px and density 2: controls shown gives 220 px; archiving with
     * the header shown gives 120 px, because it replaces the controls value rather than adding to
     * it; neither gives 20 px. In landscape the warning and meter shift left by the controls'
     * width while controls show, and the bottom margin is 20 px, or 120 px while archiving.
     */
    public void updateAudioLevelMargins() {
        try {
            if (counselorQualityFragment != null && controlsFragment != null && headerFragment != null) {
                // Update quality warning view margins
                final View qualityLayout = counselorQualityFragment.getWarningLayout();
                final View controlsLayout = controlsFragment.getControlsLayout();
                final View headerLayout = headerFragment.getHeaderLayout();
                if (qualityLayout != null && controlsLayout != null && headerLayout != null) {
                    final RelativeLayout.LayoutParams quality = (RelativeLayout.LayoutParams) qualityLayout.getLayoutParams();
                    final boolean controlsVisible = controlsFragment.areControlsVisible();
                    final boolean headerVisible = headerFragment.isShown();
                    final RelativeLayout.LayoutParams controlsParams = (RelativeLayout.LayoutParams) controlsLayout.getLayoutParams();
                    final RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
                    final RelativeLayout.LayoutParams audioLevelParams = (RelativeLayout.LayoutParams) audioLevelView.getLayoutParams();
                    int margin = 0;
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (controlsVisible) {
                            margin = controlsParams.height + dpToPx(10);
                        }
                        if (headerVisible && archiving) {
                            margin = headerParams.height + dpToPx(10);
                        }
                        // margin is still 0 only when neither case applied, so the 10 dp floor
                        // fills in.
                        if (margin == 0) {
                            margin = dpToPx(10);
                        }
                        quality.rightMargin = dpToPx(10);
                    }
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (!controlsVisible) {
                            quality.rightMargin = dpToPx(10);
                            margin = dpToPx(10);
                            audioLevelParams.rightMargin = 0;
                            audioLevelView.setLayoutParams(audioLevelParams);
                        } else {
                            quality.rightMargin = controlsParams.width;
                            margin = dpToPx(10);
                            audioLevelParams.rightMargin = controlsParams.width;
                        }
                        if (headerVisible && archiving) {
                            margin = headerParams.height + dpToPx(10);
                        }
                        audioLevelView.setLayoutParams(audioLevelParams);
                    }
                    quality.bottomMargin = margin;
                    counselorQualityFragment.getWarningLayout().setLayoutParams(quality);
                }
            }
        } catch (NullPointerException nullPointerException) {
            // A NullPointerException anywhere in the update is logged to Crashlytics instead of
            // ending the call screen.
            FirebaseCrashlytics.getInstance().recordException(nullPointerException);
        }
    }

    /**
     * Hides the waiting screen of whichever style is in use. The gradient style also pauses its
     * animators, and a later startAnimations calls start on them again.
     */
    private void updateWaitingRoomVisibility() {
        if (gradientWaitingRoom) {
            gradientWaitingLayout.setVisibility(View.GONE);
            waitingLayout.setVisibility(View.GONE);
            pauseAnimations();
        } else {
            waitingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the waiting screen of the configured style and hides the other one; the gradient style
     * also starts its animators. It is called on connect, on resume and when the last stream
     * drops.
     */
    private void updateWaitingView() {
        if (gradientWaitingRoom) {
            waitingLayout.setVisibility(View.GONE);
            gradientWaitingLayout.setVisibility(View.VISIBLE);

            startAnimations();
        } else {
            waitingLayout.setVisibility(View.VISIBLE);
            gradientWaitingLayout.setVisibility(View.GONE);
        }
    }

    private void startAnimations() {
        // rotationAnimator stays null until addRotatingIcon first runs, so the null tests cover a
        // gradient screen that was never set up.
        if (gradientAnimator != null) {
            gradientAnimator.start();
        }
        if (rotationAnimator != null) {
            rotationAnimator.start();
        }
        for (ObjectAnimator animator : moveAnimators) {
            animator.start();
        }
        for (ObjectAnimator animator : pulseAnimators) {
            animator.start();
        }
    }

    private void pauseAnimations() {
        if (gradientAnimator != null) {
            gradientAnimator.pause();
        }
        if (rotationAnimator != null) {
            rotationAnimator.pause();
        }
        for (ObjectAnimator animator : moveAnimators) {
            animator.pause();
        }
        for (ObjectAnimator animator : pulseAnimators) {
            animator.pause();
        }
    }

    /**
     * Title and subtitle are stacked with RelativeLayout.BELOW, which needs the title's generated
     * id. Padding and margins here are raw pixels, not dp, while setTextSize takes sp.
     */
    private void addWaitingText(RelativeLayout layout) {
        final TextView textView = new TextView(this);
        textView.setId(View.generateViewId());
        textView.setText(R.string.video_room_waiting_title);
        textView.setTextSize(28);
        textView.setTextColor(ContextCompat.getColor(this, R.color.video_room_waiting_text));
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setBackground(null);
        textView.setPadding(130, 0, 130, 0);

        final TextView textView2 = new TextView(this);
        textView2.setText(R.string.video_room_waiting_subtitle);
        textView2.setTextSize(18);
        textView2.setTextColor(ContextCompat.getColor(this, R.color.video_room_waiting_text));
        textView2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView2.setBackground(null);
        textView2.setPadding(100, 50, 100, 0);
        textView2.setLineSpacing(20,1);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params1.topMargin = 150;

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params2.addRule(RelativeLayout.BELOW, textView.getId());
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);

        layout.addView(textView, params1);
        layout.addView(textView2, params2);
    }

    /**
     * Centres the icon at the bottom and pushes it far below the bottom edge with a negative
     * margin: -2200 px at scale 2 in portrait, -1200 px at scale 1 in landscape. It builds a
     * linear full turn of 600000 ms (ten minutes) that repeats forever and stores it in
     * rotationAnimator for startAnimations.
     */
    private void addRotatingIcon(RelativeLayout layout) {
        final ImageView rotatingImageView = new ImageView(this);
        rotatingImageView.setImageResource(R.drawable.waiting_rotating_icon);
        rotatingImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = -2200;
        rotatingImageView.setLayoutParams(params);
        rotatingImageView.setScaleX(2f);
        rotatingImageView.setScaleY(2f);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rotatingImageView.setScaleX(1f);
            rotatingImageView.setScaleY(1f);
            // The params object is already set on the view, so changing its margin here still
            // takes effect when the view is added below.
            params.bottomMargin = -1200;
        }

        layout.addView(rotatingImageView);

        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(rotatingImageView, "rotation", 0f, 360f);
        rotateAnimator.setDuration(600000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator = rotateAnimator;
    }

    /**
     * Adds four 800 x 800 px images at half opacity at random positions, and registers a move
     * animation and a pulse animation for each. Positions use the layout's current size: in a 1080
     * x 2200 layout, the left margin falls in [0, 280) and the top margin in [0, 1400).
     */
    private void addDecorativeImages(RelativeLayout layout) {
        final int[] decorativeImageIds = {R.drawable.waiting_decor_1, R.drawable.waiting_decor_2, R.drawable.waiting_decor_4, R.drawable.waiting_decor_3};

        for (int id : decorativeImageIds) {
            final ImageView imageView = new ImageView(this);
            imageView.setImageResource(id);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(800, 800);
            params.leftMargin = (int) (Math.random() * (layout.getWidth() - 800));
            params.topMargin = (int) (Math.random() * (layout.getHeight() - 800));
            imageView.setLayoutParams(params);
            imageView.setAlpha(0.5f);

            layout.addView(imageView);
            animateImageMovement(imageView);
            animateImagePulse(imageView);
        }
    }

    /**
     * Builds a path of ten random points starting from the view's current position, and moves the
     * view along it over 100 seconds, then back, forever. Points span x up to 946 px and y up to
     * 1080 px in landscape, or x up to 2200 px and y up to 1080 px in portrait, as fixed pixel
     * ranges.
     */
    private void animateImageMovement(ImageView imageView) {
        final Path path = new Path();
        // getX and getY return left plus translation, and left is 0 before the view is laid out.
        // So when this runs right after addView, the path starts at the layout's top-left corner.
        path.moveTo(imageView.getX(), imageView.getY());

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            for (int i = 0; i < 10; i++) {
                path.lineTo((float) (Math.random() * 946), (float) (Math.random() * 1080));
            }
        } else {
            for (int i = 0; i < 10; i++) {
                path.lineTo((float) (Math.random() * 2200), (float) (Math.random() * 1080));
            }
        }

        final ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, View.X, View.Y, path);
        animator.setDuration(100000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);

        moveAnimators.add(animator);
    }

    /**
     * Separate X and Y animators with identical timing scale the image from 1 to 1.05 and back
     * within each one-second pass. The keyframes are symmetric, so forward and reversed passes
     * look the same.
     */
    private void animateImagePulse(ImageView imageView) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 1.05f, 1f);
        scaleXAnimator.setDuration(1000);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 1.05f, 1f);
        scaleYAnimator.setDuration(1000);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);

        pulseAnimators.add(scaleXAnimator);
        pulseAnimators.add(scaleYAnimator);
    }

    /*
        =============
        All Subscriber & Publisher methods
        =============
    */

    // SessionListener methods
    @Override
    public void onConnected(Session session) {
        // Connected to session
        // Publish to session
        if (publisher == null) {
            // Builds the publisher once per connection; onDisconnected clears it so a reconnect
            // makes a new one. Audio fallback is enabled for publishing and subscribing, which
            // lets the library drop video and keep audio on poor networks. The view is attached,
            // and the quality warning gets the session and publisher, before publish starts
            // streaming.
            publisher = new Publisher.Builder(this)
                    .name("Publisher")
                    .publisherAudioFallbackEnabled(true)
                    .subscriberAudioFallbackEnabled(true)
                    .build();
            publisher.setPublisherListener(this);
            if (publishCaptions) {
                publisher.setPublishCaptions(true);
            }
            // Shows the private-screen banner with the self text when the local video is disabled,
            // and logs the shutoff as the user's own. The warning callbacks do nothing.
            publisher.setVideoListener(new PublisherKit.VideoListener() {
                @Override
                public void onVideoEnabled(PublisherKit publisherKit, String reason) {
                    findViewById(R.id.privateScreen).setVisibility(View.GONE);
                }

                @Override
                public void onVideoDisabled(PublisherKit publisherKit, String reason) {
                    findViewById(R.id.privateScreen).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.privateScreenText)).setText(LocaleHelper.getString(R.string.video_room_video_off_self));
                    logShutoff(true);
                }

                @Override
                public void onVideoDisableWarning(PublisherKit publisherKit) {}

                @Override
                public void onVideoDisableWarningLifted(PublisherKit publisherKit) {}
            });
            attachPublisherView(publisher);
            qualityWarningFragment.attachSession(this.session, publisher);
            this.session.publish(publisher);
        }
        // Shows the waiting screen until a remote stream hides it through
        // updateWaitingRoomVisibility.
        updateWaitingView();
    }

    @Override
    public void onDisconnected(Session session) {
        // Disconnected from session
        // Every reference is dropped, so the next connectSession builds a new session.
        publisher = null;
        counselorSubscriber = null;
        clientSubscriber = null;
        screenShareSubscriber = null;
        // Clearing streams makes postSubscriberRefresh see an empty call and pick the waiting
        // screen.
        streams.clear();
        this.session = null;
        updateWaitingRoomVisibility();
    }

    /**
     * Records every stream, then fills a role slot only if it is empty. Screen-type video goes to
     * the screen share slot, a stream named "counselor" to the counselor slot, and "primary" or
     * "partner" to the client slot. The slot is chosen from the stream's type and name, not from
     * the parsed user_type. A second stream for a filled role stays in streams but gets no
     * subscriber.
     */
    @Override
    public void onStreamReceived(Session session, Stream stream) {
        // New stream received
        // Requires non-null connection data. parseUserInfo always returns a user_type, so the cast
        // below never sees null.
        final Map<String, Object> user = parseUserInfo(stream.getConnection().getData());
        final UserType subscriberType = (UserType)user.get("user_type");
        streams.add(stream);
        if (subscriberType == localUserType) {
            connectSession();
        }
        // The video type test comes first, so a screen share published under the name "counselor"
        // still lands in the screen-share slot.
        if (stream.getStreamVideoType().equals(Stream.StreamVideoType.StreamVideoTypeScreen)) {
            if (screenShareSubscriber == null) {
                subscribeStream(stream, SubscriberRole.SCREENSHARE);
            }
        } else if (stream.getName().equals("counselor")) {
            if (counselorSubscriber == null) {
                subscribeStream(stream, SubscriberRole.COUNSELOR);
            }
        } else if (stream.getName().equals("primary") || stream.getName().equals("partner")) {
            if (clientSubscriber == null) {
                subscribeStream(stream, SubscriberRole.CLIENT);
            }
        }
        updateWaitingRoomVisibility();
    }

    /**
     * Frees a role slot only when the dropped stream's id matches the subscribed one, so dropping
     * an unsubscribed duplicate leaves the live view alone. Any stream that is neither screen-type
     * nor named "counselor" is matched against the client slot. Losing the screen share leaves
     * fullscreen mode.
     */
    @Override
    public void    onStreamDropped(Session session, Stream stream) {
        // Stream Dropped
        streams.remove(stream);
        if (stream.getStreamVideoType().equals(Stream.StreamVideoType.StreamVideoTypeScreen)) {
            if (screenShareSubscriber != null && screenShareSubscriber.getStream().getStreamId().equals(stream.getStreamId())) {
                screenShareContainer.removeView(screenShareSubscriber.getView());
                screenShareSubscriber = null;
                exitFullscreen();
            }
        } else if (stream.getName().equals("counselor")) {
            if (counselorSubscriber != null && counselorSubscriber.getStream().getStreamId().equals(stream.getStreamId())) {
                counselorContainer.removeView(counselorSubscriber.getView());
                counselorSubscriber = null;
                overlayActive = false;
            }
        } else {
            if (clientSubscriber != null && clientSubscriber.getStream().getStreamId().equals(stream.getStreamId())) {
                clientContainer.removeView(clientSubscriber.getView());
                clientSubscriber = null;
                clientOverlayFlag = false;
            }
        }
        // Only an empty list brings back the waiting screen; any other stream that remains keeps
        // the call view.
        if (streams.isEmpty()) {
            updateWaitingView();
        }
    }

    /**
     * Moves the counselor view from the corner container back into counselorContainer, hides the
     * screen-share area and restores the split layout. postSubscriberRefresh then places views and
     * overlays again.
     */
    private void exitFullscreen() {
        fullscreenContainer.setVisibility(View.GONE);

        if (counselorSubscriber != null) {
            fullscreenContainer.removeView(counselorSubscriber.getView());
            counselorContainer.addView(counselorSubscriber.getView());
        }

        screenShareContainer.setVisibility(View.GONE);
        counselorContainer.setVisibility(View.VISIBLE);
        fullscreenMode = false;
        postSubscriberRefresh();
    }

    /**
     * Remote video on and off is handled in onVideoDisabled and onVideoEnabled. This callback only
     * stamps lastActivityMillis and calls delayIfRecentlyActive.
     */
    @Override
    public void onStreamHasVideoChanged(Session session, Stream stream, boolean isVideo) {
        // Stream used or not video
        lastActivityMillis = Calendar.getInstance().getTimeInMillis();
        delayIfRecentlyActive();
    }

    @Override
    public void onStreamHasAudioChanged(Session session, Stream stream, boolean isAudio) {
        // Plays the audio-on or audio-off cue for any stream whose audio flag changes, when sounds
        // are enabled.
        if (useSounds) {
            playSound(isAudio, 1);
        }
    }

    @Override
    public void onStreamVideoTypeChanged (Session session, Stream stream, Stream.StreamVideoType videoType) {
        // Stream type has changed
    }

    @Override
    public void onStreamVideoDimensionsChanged(Session session, Stream stream, int width, int height) {
        // Stream video dimensions have changed
    }

    @Override
    public void onError(Session session, OpentokError error) {
        // Session error occurred
        Log.e(TAG, "Session error: " + error.getMessage());
        // Session errors are only logged, to the local log and to Crashlytics; nothing here
        // reconnects.
        FirebaseCrashlytics.getInstance().log(error.getErrorCode() + ": " + error.getException() + " " + error.getMessage());
    }

    // ArchiveListener methods
    @Override
    public void onArchiveStarted(Session session, String id, String name) {
        // Got archiveStarted event
        controlsFragment.showControls(false);
        // The controls are hidden first and shown again once archiving is true, so they return
        // together with the recording header and then auto-hide. updateLayoutMargins then adds the
        // header height.
        archiving = true;
        headerFragment.updateState(true);
        controlsFragment.showControls(true);
        controlsFragment.scheduleHide();
        updateLayoutMargins();

        if (counselorSubscriber != null) {
            counselorFragment.setOverlayVisible(true);
        }
    }

    @Override
    public void onArchiveStopped(Session session, String id) {
        // Got archiveStopped event
        archiving = false;
        // Clears the recording state and shrinks the margins back. The audio-level margins are
        // refreshed only when a counselor is subscribed, because they position the counselor's
        // quality warning.
        headerFragment.updateState(false);
        updateLayoutMargins();
        if (counselorSubscriber != null) {
            updateAudioLevelMargins();
        }
    }

    /**
     * Unsubscribes each live subscriber and clears its container, stops and destroys the camera
     * capturer, unpublishes, then disconnects. onDisconnected later nulls the subscriber fields
     * and the session. session must be non-null, and each caller checks that first.
     */
    private void releaseSession() {
        if (counselorSubscriber != null) {
            counselorContainer.removeAllViews();
            session.unsubscribe(counselorSubscriber);
        }
        if (clientSubscriber != null) {
            clientContainer.removeAllViews();
            session.unsubscribe(clientSubscriber);
        }
        if (screenShareSubscriber != null) {
            screenShareContainer.removeAllViews();
            session.unsubscribe(screenShareSubscriber);
        }
        if (publisher != null) {
            publisher.getCapturer().stopCapture();
            publisher.getCapturer().destroy();
            session.unpublish(publisher);
            publisherContainer.removeAllViews();
            publisher = null;
        }
        // This removes the counselor and client containers themselves from the subscriber layout,
        // not just their contents.
        containerLayout.removeAllViews();
        session.disconnect();
    }

    /**
     * Creates a subscriber in the given role's slot, registers this activity for its connection
     * and video events, and subscribes. While video is expected it shows that role's spinner;
     * onConnected(SubscriberKit) or onVideoDataReceived hides the spinner.
     */
    private void subscribeStream(Stream stream, SubscriberRole subscriberType) {
        switch (subscriberType) {
            case COUNSELOR:
                // Create subscriber
                counselorSubscriber = new Subscriber.Builder(this, stream).build();
                counselorSubscriber.setSubscriberListener(this);
                counselorSubscriber.setVideoListener(this);
                // Subscribe to stream
                session.subscribe(counselorSubscriber);
                if (counselorSubscriber.getSubscribeToVideo()) {
                    counselorProgress.setVisibility(View.VISIBLE);
                }
                break;
            case CLIENT:
                // Create subscriber
                clientSubscriber = new Subscriber.Builder(this, stream).build();
                clientSubscriber.setSubscriberListener(this);
                clientSubscriber.setVideoListener(this);
                // Subscribe to stream
                session.subscribe(clientSubscriber);
                if (clientSubscriber.getSubscribeToVideo()) {
                    clientProgress.setVisibility(View.VISIBLE);
                }
                break;
            case SCREENSHARE:
                // Create subscriber
                screenShareSubscriber = new Subscriber.Builder(this, stream).build();
                screenShareSubscriber.setSubscriberListener(this);
                screenShareSubscriber.setVideoListener(this);
                // Subscribe to stream
                session.subscribe(screenShareSubscriber);
                if (screenShareSubscriber.getSubscribeToVideo()) {
                    screenShareProgress.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Puts the publisher view into its container, moving it if it was already there. A SurfaceView
     * is set to draw on top of the window, so it shows over subscriber video surfaces. Each
     * subscriber attach calls this again, so the publisher ends up added last.
     */
    private void attachPublisherView(Publisher publisher) {
        if (publisher.getView() instanceof SurfaceView) {
            ((SurfaceView) publisher.getView()).setZOrderOnTop(true);
        }
        // In a UI container
        final RelativeLayout.LayoutParams publisherParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // removeView first keeps addView from throwing when the view is already in this container.
        publisherContainer.removeView(publisher.getView());
        publisherContainer.addView(publisher.getView(), publisherParams);
        publisherContainer.setDrawingCacheEnabled(true);
        // Style publisher
        publisher.setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");
        publisher.getView().setOnClickListener(onViewClickListener);
    }

    /**
     * Places a subscriber view by role: the counselor into fullscreenContainer in fullscreen mode
     * and into its own container otherwise, the screen share centred at wrap height, and the
     * client into its container. Each attach hides the waiting screens, makes the view tappable
     * and adds the publisher again.
     */
    private void attachSubscriberView(Subscriber subscriber, SubscriberRole subscriberType) {
        final RelativeLayout.LayoutParams subscriberParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        switch (subscriberType) {
            case COUNSELOR:
                // In a UI container, ensuring Subscriber cannot be attached more than once
                final View view = subscriber.getView();
                // Only the counselor case detaches from any parent, because its view can sit in
                // either of two containers.
                if (view.getParent() != null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }
                if (fullscreenMode) {
                    fullscreenContainer.addView(subscriber.getView(), subscriberParams);
                } else {
                    counselorContainer.addView(subscriber.getView(), subscriberParams);
                }
                // Style subscriber
                subscriber.setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");
                break;
            case SCREENSHARE:
                // In a UI container
                final RelativeLayout.LayoutParams screenShareParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                screenShareParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                screenShareContainer.removeView(screenShareSubscriber.getView());
                screenShareContainer.addView(subscriber.getView(), screenShareParams);
                screenShareSubscriber.getView().setOnClickListener(onViewClickListener);
                break;
            case CLIENT:
                // In a UI container
                clientContainer.removeView(clientSubscriber.getView());
                clientContainer.addView(subscriber.getView(), subscriberParams);
                // Style subscriber
                subscriber.setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");
                break;
        }
        updateWaitingRoomVisibility();
        subscriber.getView().setOnClickListener(onViewClickListener);

        if (publisher != null) {
            attachPublisherView(publisher);
        }
    }

    @Override
    public void onError(PublisherKit publisherKit, OpentokError error) {
        // Publisher error occurred
        FirebaseCrashlytics.getInstance().log(error.getErrorCode() + ": " + error.getException() + " " + error.getMessage());
    }

    /**
     * Fires once the local stream is live. It shows the controls and the header with auto-hide,
     * creating them if needed, and reports the connection and stream ids. A NullPointerException
     * in these steps is logged to Crashlytics instead of thrown.
     */
    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
        // Publisher stream began
        try {
            if (controlsFragment == null) {
                createControlsFragment();
            }

            controlsFragment.showControls(true);
            controlsFragment.scheduleHide();

            if (headerFragment == null) {
                createHeaderFragment();
            }

            headerFragment.setHeaderVisible(true);
            headerFragment.scheduleHide();

            sendStartPublishing(session.getConnection().getConnectionId(), stream.getStreamId());
        } catch (NullPointerException nullPointerException) {
            FirebaseCrashlytics.getInstance().recordException(nullPointerException);
        }
    }

    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
        // Publisher stream ended
    }

    @Override
    public void onError(SubscriberKit subscriberKit, OpentokError error) {
        // Subscriber error occurred
        FirebaseCrashlytics.getInstance().log(error.getErrorCode() + ": " + error.getException() + " " + error.getMessage());
    }

    @Override
    public void onConnected(SubscriberKit subscriberKit) {
        // Subscriber connected
        if (subscriberKit.getStream().getName().equals("counselor")) {
            counselorProgress.setVisibility(View.GONE);
            if (counselorFragment == null) {
                createSubscriberFragment(SubscriberRole.COUNSELOR);
            }
            counselorFragment.setOverlayVisible(true);
            counselorFragment.updateOverlay();
        } else if (subscriberKit.getStream().getStreamVideoType().equals(Stream.StreamVideoType.StreamVideoTypeScreen)) {
            if (screenShareFragment == null) {
                createSubscriberFragment(SubscriberRole.SCREENSHARE);
            }
            screenShareProgress.setVisibility(View.GONE);
            screenShareFragment.setOverlayVisible(true);
            screenShareFragment.updateOverlay();
        } else {
            if (clientFragment == null) {
                createSubscriberFragment(SubscriberRole.CLIENT);
            }
            clientProgress.setVisibility(View.GONE);
            clientFragment.setOverlayVisible(true);
            clientFragment.updateOverlay();
        }
    }

    @Override
    public void onDisconnected(SubscriberKit subscriberKit) {
        // Subscriber disconnected
    }

    @Override
    public void onVideoDataReceived(SubscriberKit subscriberKit) {
        // Subscriber video has started
        if (subscriberKit.getStream().getName().equals("counselor")) {
            counselorProgress.setVisibility(View.GONE);
            attachSubscriberView(counselorSubscriber, SubscriberRole.COUNSELOR);
        } else if (subscriberKit.getStream().getStreamVideoType().equals(Stream.StreamVideoType.StreamVideoTypeScreen)) {
            screenShareProgress.setVisibility(View.GONE);
            attachSubscriberView(screenShareSubscriber, SubscriberRole.SCREENSHARE);
            enterFullscreen();
        } else {
            clientProgress.setVisibility(View.GONE);
            attachSubscriberView(clientSubscriber, SubscriberRole.CLIENT);
        }
    }

    @Override
    public void onVideoDisableWarning(SubscriberKit subscriberKit) {
        // Warn user that video is about to be disabled.
        final QualityFragment.QualityLevel qualityLevel = QualityFragment.QualityLevel.Mid;
        counselorQualityFragment.setQualityLevel(qualityLevel);
        this.qualityLevel = qualityLevel;
        updateAudioLevelMargins();
        counselorQualityFragment.setWarningVisible(true);
    }

    @Override
    public void onVideoDisableWarningLifted(SubscriberKit subscriberKit) {
        // Stop warning the user that video is about to be disabled.
        final QualityFragment.QualityLevel qualityLevel = QualityFragment.QualityLevel.Low;
        counselorQualityFragment.setQualityLevel(qualityLevel);
        this.qualityLevel = qualityLevel;
        counselorQualityFragment.setWarningVisible(false);
    }

    @Override
    public void onVideoDisabled(SubscriberKit subscriberKit, String reason) {
        // Shows the private-screen banner: with the self text when the stream belongs to this
        // device's connection, or with the other user's nickname otherwise, and logs the shutoff.
        // The matching role then switches to its placeholder. Only a "quality" reason raises that
        // role's warning to High.
        findViewById(R.id.privateScreen).setVisibility(View.VISIBLE);
        final String userData = subscriberKit.getStream().getConnection().getData();
        final Map<String, Object> user = parseUserInfo(userData);
        final String nickName = (String)user.get("nickname");
        // Comparing connection ids tells the local stream apart from a remote one.
        if (session.getConnection().getConnectionId().equals(subscriberKit.getStream().getConnection().getConnectionId())) {
            ((TextView)findViewById(R.id.privateScreenText)).setText(LocaleHelper.getString(R.string.video_room_video_off_self));
            logShutoff(true);
        } else {
            ((TextView)findViewById(R.id.privateScreenText)).setText(LocaleHelper.getString(R.string.video_room_video_off_other,nickName));
            logShutoff(false);
        }
        if (counselorSubscriber == subscriberKit) {
            updateSubscriberOverlay(true, SubscriberRole.COUNSELOR);
            if (reason.equals("quality")) {
                final QualityFragment.QualityLevel qualityLevel = QualityFragment.QualityLevel.High;
                counselorQualityFragment.setQualityLevel(qualityLevel);
                this.qualityLevel = qualityLevel;
                updateAudioLevelMargins();
                counselorQualityFragment.setWarningVisible(true);
            }
        }
        if (clientSubscriber == subscriberKit) {
            updateSubscriberOverlay(true, SubscriberRole.CLIENT);
            if (reason.equals("quality")) {
                final QualityFragment.QualityLevel qualityLevel = QualityFragment.QualityLevel.High;
                clientQualityFragment.setQualityLevel(qualityLevel);
                this.qualityLevel = qualityLevel;
                updateAudioLevelMargins();
                clientQualityFragment.setWarningVisible(true);
            }
        }
    }

    @Override
    public void onVideoEnabled(SubscriberKit subscriberKit, String reason) {
        // Reverses onVideoDisabled: hides the banner and shows the role's video again. Only a
        // "quality" reason resets that role's warning to Low and hides it.
        findViewById(R.id.privateScreen).setVisibility(View.GONE);
        if (counselorSubscriber == subscriberKit) {
            updateSubscriberOverlay(false, SubscriberRole.COUNSELOR);
            if (reason.equals("quality")) {
                final QualityFragment.QualityLevel qualityLevel = QualityFragment.QualityLevel.Low;
                counselorQualityFragment.setQualityLevel(qualityLevel);
                this.qualityLevel = qualityLevel;
                counselorQualityFragment.setWarningVisible(false);
            }
        }
        if (clientSubscriber == subscriberKit) {
            updateSubscriberOverlay(false, SubscriberRole.CLIENT);
            if (reason.equals("quality")) {
                final QualityFragment.QualityLevel qualityLevel = QualityFragment.QualityLevel.Low;
                clientQualityFragment.setQualityLevel(qualityLevel);
                this.qualityLevel = qualityLevel;
                clientQualityFragment.setWarningVisible(false);
            }
        }
    }

    /**
     * Sends the orientation only in fullscreen mode and not on the first layout, while
     * lastOrientation is still -1. The orientation becomes a path segment: ORIENTATION_LANDSCAPE
     * gives "landscape", ORIENTATION_PORTRAIT gives "portrait", and anything else gives "unknown".
     */
    private void reportOrientation(int orientation) {
        if (fullscreenMode && lastOrientation != -1) {
            String token;
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    token = "landscape";
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    token = "portrait";
                    break;
                default:
                    token = "unknown";
            }
            new ApiClient().getJson("https://www.videoservice.example/api/mobile/screenshare_orientation/" + token, null);
        }
    }

    /**
     * Posts one video-shutoff record for the scheduled session. is_self is "1" for the local video
     * and "0" for a remote one, and user_type is sent as "client" whatever the local user type.
     */
    private void logShutoff(boolean isPublisher) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("lss_id", liveSessionScheduleId);
        params.put("user_type", "client");
        params.put("is_self", isPublisher ? "1" : "0");
        params.put("csrf_token", csrfToken);

        new ApiClient().postJson("https://www.videoservice.example/api/video-quality-warning/log-shutoff/", params);
    }

    @Override
    public void toggleSubscriberAudio() {
        // Inverts each live subscriber's audio flag on its own. Example: a muted counselor and an
        // audible client become an audible counselor and a muted client.
        if (counselorSubscriber != null) {
            counselorSubscriber.setSubscribeToAudio(!counselorSubscriber.getSubscribeToAudio());
        }
        if (clientSubscriber != null) {
            clientSubscriber.setSubscribeToAudio(!clientSubscriber.getSubscribeToAudio());
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Null before onConnected and again after releaseSession or onDisconnected.
     */
    public Publisher getActivePublisher() {
        return publisher;
    }

    /**
     * Null until onStreamReceived fills the slot, and again after that stream drops or the session
     * disconnects.
     */
    public Subscriber getCounselorSubscriber() {
        return counselorSubscriber;
    }

    public Subscriber getClientSubscriber() {
        return clientSubscriber;
    }

    /**
     * Parses form-encoded connection data into "user_type" and "nickname". Pairs are split on '&',
     * '+' becomes a space, and each value is URL-decoded as UTF-8. Example:
     * "user_type=partner&nickname=A+B" gives PARTNER and "A B". Missing keys default to COUNSELOR
     * and an empty nickname. Empty pairs and pairs without '=' are skipped, and a repeated key
     * keeps its last value.
     */
    public static Map parseUserInfo(String userData) {
        UserType userType = UserType.COUNSELOR;
        String nickname = "";
        String[] data = userData.split("&");
        for (String value : data) {
            if (value.isEmpty()) {
                continue;
            }
            // The '+' replacement runs on the whole pair, so a key with '+' gets spaces too. An
            // encoded "%2B" survives as '+', because decoding happens afterwards.
            value = TextUtils.join(" ", value.split("\\+"));
            int index = value.indexOf("=");
            if (index == -1) {
                continue;
            }
            String key = value.substring(0, index);
            try {
                // Java requires UTF-8 support, so this decode does not throw
                // UnsupportedEncodingException.
                value = URLDecoder.decode(value.substring(index + 1), StandardCharsets.UTF_8.name());
                if (key.equals("user_type")) {
                    switch (value) {
                        case "primary":
                            userType = UserType.PRIMARY;
                            break;
                        case "partner":
                            userType = UserType.PARTNER;
                            break;
                        default:
                            userType = UserType.COUNSELOR;
                            break;
                    }
                } else if (key.equals("nickname")) {
                    nickname = value;
                }
            } catch (UnsupportedEncodingException error) {
            }
        }
        // user_type is stored as a UserType enum, not a String, which is why onStreamReceived
        // casts it to UserType.
        final Map<String, Object> result = new HashMap<>();
        result.put("user_type", userType);
        result.put("nickname", nickname);
        return result;
    }
}
