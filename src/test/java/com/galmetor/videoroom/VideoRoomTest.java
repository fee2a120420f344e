/*
 * Robolectric tests that drive the VideoRoom activity through its OpenTok callbacks and check its
 * views, its backend posts and the system services it touches. Each test builds an intent from
 * ROOM plus extra JSON fields, sets the activity up and idles the main looper so that posted work
 * has run before it asserts. Before each test a FixedHost records the app's https calls to the two
 * named hosts, and VideoRoomService is registered for binding. After each test the host closes.
 * Remote streams are built by hand with query-string connection data that the room parses into a
 * user type and a nickname.
 */
package com.galmetor.videoroom;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galmetor.Bridge;
import com.galmetor.R;
import com.opentok.android.Connection;
import com.opentok.android.Publisher;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import app.obtafen.ClientObtaFenFragment;
import app.obtafen.VideoRoomObtaFenFragment;
import testing.FixedHost;

@RunWith(RobolectricTestRunner.class)
public class VideoRoomTest {
    /**
     * Left without its closing brace so controller can append extra fields before adding the
     * brace, which means extras must start with a comma; live_session_schedule_id 77 is the lss_id
     * the shutoff log later carries, and join_id and csrf_token are the values the leave and
     * publish posts are checked for.
     */
    static final String ROOM = "{\"api_id\":\"YOUR_OPENTOK_API_KEY\",\"session_id\":\"s1\",\"token\":\"t1\",\"room_id\":\"r1\","
            + "\"join_id\":\"j1\",\"csrf_token\":\"c1\",\"user_type\":\"primary\",\"provider\":\"tokbox\","
            + "\"fresh_bh_sounds_v1\":\"false\",\"gradient_client\":\"false\",\"live_session_schedule_id\":\"77\"";
    /**
     * Camera first, then microphone; the grant-result arrays passed to onRequestPermissionsResult
     * follow this order.
     */
    static final String[] BOTH = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * Static so the helpers and assertions share it; backend makes a new one before every test and
     * stop closes it after.
     */
    static FixedHost host;

    @Before
    public void backend() throws Exception {
        // Creating it points the JVM's default proxy at its server, so every https call the room
        // makes during the test is recorded and answered locally.
        host = new FixedHost("www.videoservice.example", "www.service.example");
        // The room binds its service whenever it pauses.
        Context app = RuntimeEnvironment.getApplication();
        // Hands bindService for this intent the binder of a service that Robolectric has set up,
        // so the connection the room registers receives a VideoRoomService binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, VideoRoomService.class),
                new ComponentName(app, VideoRoomService.class), Robolectric.setupService(VideoRoomService.class).onBind(null));
    }

    @After
    public void stop() throws Exception {
        // Shuts the server and restores the default proxy selector, so the next test does not
        // route through a stopped server.
        host.close();
    }

    /**
     * Grants on the application shadow, so the grant holds for every activity the test opens
     * afterwards until it is denied again.
     */
    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * setup runs the activity through create, start and resume, and the idle afterwards drains
     * work the room has posted to the main looper, so callers can assert at once.
     */
    static ActivityController<VideoRoom> controller(String extraJson) {
        Intent intent = Bridge.startedBy(bridge -> bridge.startVideoRoom(ROOM + extraJson + "}"));
        ActivityController<VideoRoom> controller = Robolectric.buildActivity(VideoRoom.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /**
     * Same as controller when the test needs only the activity and not its lifecycle.
     */
    static VideoRoom open(String extraJson) {
        return controller(extraJson).get();
    }

    /**
     * The connection data is the query string that VideoRoom.parseUserInfo reads, for example
     * user_type=partner; the connection id is the stream id with a conn- prefix.
     */
    static Stream stream(String id, String name, String data, Stream.StreamVideoType type) {
        return new Stream(id, name, new Connection("conn-" + id, data), type);
    }

    /**
     * A session with ROOM's key and session id, to pass to the room's session callbacks.
     */
    static Session anySession(Context context) {
        return new Session.Builder(context, "YOUR_OPENTOK_API_KEY", "s1").build();
    }

    static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /**
     * Only api_id differs between the two rooms: with other the room ends with no publisher, and
     * with ROOM's own key it gets one.
     */
    @Test
    public void connectsOnlyWithTheConfiguredKey() {
        grant(BOTH);
        Intent other = Bridge.startedBy(bridge -> bridge.startVideoRoom(ROOM.replace("YOUR_OPENTOK_API_KEY", "other") + "}"));
        VideoRoom wrongKey = Robolectric.buildActivity(VideoRoom.class, other).setup().get();
        shadowOf(getMainLooper()).idle();
        assertNull(wrongKey.getActivePublisher());

        assertNotNull(open("").getActivePublisher());
    }

    @Test
    public void asksForWhatIsMissingAndConnectsOnceGranted() {
        VideoRoom room = open("");
        // With nothing granted the request code is 3; the later cases give 1 when only the camera
        // is missing and 2 when only the microphone is, so 3 is 1 plus 2.
        assertEquals(3, shadowOf(room).getLastRequestedPermission().requestCode);
        assertNull(room.getActivePublisher());
        // Answering request 3 with both grants is enough for the room to connect and publish once
        // the looper idles.
        room.onRequestPermissionsResult(3, BOTH, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idle();
        assertNotNull(room.getActivePublisher());

        // Grants persist within the test, so each new room sees the state left here: first only
        // audio granted, then only the camera.
        grant(Manifest.permission.RECORD_AUDIO);
        assertEquals(1, shadowOf(open("")).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        grant(Manifest.permission.CAMERA);
        assertEquals(2, shadowOf(open("")).getLastRequestedPermission().requestCode);
    }

    @Test
    public void refusalExplainsOrLeaves() {
        VideoRoom leaves = open("");
        // With no rationale to show, a full refusal finishes the room, shows a toast and posts
        // leave_app with the room's join_id.
        leaves.onRequestPermissionsResult(3, BOTH, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(leaves.isFinishing());
        assertEquals(leaves.getString(R.string.video_room_permissions_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(host.sent("/api/video_room/", "action=leave_app", "join_id=j1"));

        VideoRoom explains = open("");
        // Once the system reports a rationale for the camera, the same refusal opens a dialog with
        // the rationale text and keeps the room open.
        shadowOf(explains.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        explains.onRequestPermissionsResult(3, BOTH, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(explains.getString(R.string.video_room_permissions_rationale), shadowOf(dialog).getMessage().toString());
        assertFalse(explains.isFinishing());
    }

    @Test
    public void publishesAndReportsStartPublishing() {
        grant(BOTH);
        VideoRoom room = open("");
        Publisher publisher = room.getActivePublisher();
        // The publisher's view must sit directly inside the publisherView container.
        assertSame(room.findViewById(R.id.publisherView), publisher.getView().getParent());
        // The start_publishing post must carry the join and csrf values from ROOM and the ids of
        // the publisher's own stream and connection.
        assertTrue(host.sent("/api/video_room/", "action=start_publishing", "join_id=j1", "csrf_token=c1",
                "publisher_stream_id=" + publisher.getStream().getStreamId(),
                "session_connection_id=" + publisher.getStream().getConnection().getConnectionId()));
    }

    @Test
    public void remoteStreamsFillTheirSlotsAndLeaveThem() {
        grant(BOTH);
        VideoRoom room = open("");
        Session session = anySession(room);
        // user_type in the connection data picks the slot: counselor goes to priSubscriberView and
        // partner to partSubscriberView, and with both in the room the waiting layout is gone.
        Stream counselor = stream("st-c", "counselor", "user_type=counselor&nickname=Dr+Lee", Stream.StreamVideoType.StreamVideoTypeCamera);
        Stream partner = stream("st-p", "partner", "user_type=partner", Stream.StreamVideoType.StreamVideoTypeCamera);
        room.onStreamReceived(session, counselor);
        room.onStreamReceived(session, partner);
        shadowOf(getMainLooper()).idle();

        assertSame(counselor, room.getCounselorSubscriber().getStream());
        assertSame(room.findViewById(R.id.priSubscriberView), room.getCounselorSubscriber().getView().getParent());
        assertSame(room.findViewById(R.id.partSubscriberView), room.getClientSubscriber().getView().getParent());
        assertEquals(View.GONE, visibility(room.getWindow().getDecorView(), R.id.waitingLayout));

        // A screen-type stream from a counselor shows the screen share view, moves the counselor's
        // camera view into the fullscreen container and shows the pinch-zoom hint in a snackbar.
        Stream share = stream("st-s", "share", "user_type=counselor", Stream.StreamVideoType.StreamVideoTypeScreen);
        room.onStreamReceived(session, share);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(room.getWindow().getDecorView(), R.id.screenShareSubscriberView));
        assertSame(room.findViewById(R.id.fullscreenSubscriberContainer), room.getCounselorSubscriber().getView().getParent());
        TextView hint = room.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals(room.getString(R.string.video_room_pinch_zoom_hint), hint.getText().toString());

        room.onStreamDropped(session, share);
        room.onStreamDropped(session, counselor);
        // The partner still being in the room keeps the waiting layout hidden; only when the last
        // stream drops are both subscribers cleared and the layout shown.
        assertEquals(View.GONE, visibility(room.getWindow().getDecorView(), R.id.waitingLayout));
        room.onStreamDropped(session, partner);
        shadowOf(getMainLooper()).idle();
        assertNull(room.getCounselorSubscriber());
        assertNull(room.getClientSubscriber());
        assertEquals(View.VISIBLE, visibility(room.getWindow().getDecorView(), R.id.waitingLayout));

        // A screen share with no counselor video in the room.
        room.onStreamReceived(session, share);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(room.getWindow().getDecorView(), R.id.screenShareSubscriberView));
    }

    @Test
    public void clientVideoOffKeepsItsOverlayAndTheCounselorVideoOnReturn() {
        grant(BOTH);
        ActivityController<VideoRoom> controller = controller("");
        VideoRoom room = controller.get();
        room.onStreamReceived(anySession(room), stream("st-c", "counselor", "user_type=counselor", Stream.StreamVideoType.StreamVideoTypeCamera));
        room.onStreamReceived(anySession(room), stream("st-p", "partner", "user_type=partner", Stream.StreamVideoType.StreamVideoTypeCamera));
        shadowOf(getMainLooper()).idle();

        // Disabling only the client's video, then pausing and resuming, which also binds the
        // service, must leave the counselor's video shown and the client's placeholder in place.
        room.onVideoDisabled(room.getClientSubscriber(), "publishVideo");
        controller.pause().resume();
        // Advances the main looper by 500 ms so any work the room delays after resuming has run
        // before the views are checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, room.getCounselorSubscriber().getView().getVisibility());
        assertEquals(View.GONE, visibility(room.getWindow().getDecorView(), R.id.priPlaceholderView));
        assertEquals(View.VISIBLE, visibility(room.getWindow().getDecorView(), R.id.partPlaceholderView));
    }

    @Test
    public void videoOffShowsThePrivateScreenAndQualityWarnings() {
        grant(BOTH);
        VideoRoom room = open("");
        room.onStreamReceived(anySession(room), stream("st-c", "counselor", "user_type=counselor&nickname=Dr+Lee", Stream.StreamVideoType.StreamVideoTypeCamera));
        shadowOf(getMainLooper()).idle();
        Subscriber counselor = room.getCounselorSubscriber();
        View quality = room.findViewById(R.id.counselorQualityFragment);

        // A warning shows the counselor's quality banner with the mid text, and lifting the
        // warning hides the banner.
        room.onVideoDisableWarning(counselor);
        assertEquals(View.VISIBLE, visibility(quality, R.id.quality_warning_layout));
        assertEquals(room.getString(R.string.video_room_quality_mid), ((TextView) quality.findViewById(R.id.quality_warning_text)).getText().toString());
        room.onVideoDisableWarningLifted(counselor);
        assertEquals(View.GONE, visibility(quality, R.id.quality_warning_layout));

        // A quality shutoff of the counselor's video shows the private screen with the nickname
        // decoded from the connection data, switches the banner to the high text and logs the
        // shutoff with is_self=0 and lss_id 77 from ROOM's live_session_schedule_id.
        room.onVideoDisabled(counselor, "quality");
        assertEquals(View.VISIBLE, visibility(room.getWindow().getDecorView(), R.id.privateScreen));
        assertEquals(room.getString(R.string.video_room_video_off_other, "Dr Lee"), ((TextView) room.findViewById(R.id.privateScreenText)).getText().toString());
        assertEquals(room.getString(R.string.video_room_quality_high), ((TextView) quality.findViewById(R.id.quality_warning_text)).getText().toString());
        assertTrue(host.sent("/api/video-quality-warning/log-shutoff/", "is_self=0", "lss_id=77"));
        room.onVideoEnabled(counselor, "quality");
        assertEquals(View.GONE, visibility(room.getWindow().getDecorView(), R.id.privateScreen));
        assertEquals(View.GONE, visibility(quality, R.id.quality_warning_layout));

        Publisher publisher = room.getActivePublisher();
        // The publisher's own video listener drives the same screen with the self text and logs
        // is_self=1; enabling the video hides the screen again.
        publisher.getVideoListener().onVideoDisabled(publisher, "publishVideo");
        assertEquals(room.getString(R.string.video_room_video_off_self), ((TextView) room.findViewById(R.id.privateScreenText)).getText().toString());
        assertTrue(host.sent("/api/video-quality-warning/log-shutoff/", "is_self=1"));
        publisher.getVideoListener().onVideoEnabled(publisher, "publishVideo");
        assertEquals(View.GONE, visibility(room.getWindow().getDecorView(), R.id.privateScreen));
    }

    @Test
    public void archiveShowsRecordingAndControlsDriveTheCall() throws Exception {
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Two cameras, 0 and 1, give the camera button somewhere to switch to, so one click must
        // leave the publisher on camera 1.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(cameras).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        grant(BOTH);
        VideoRoom room = open("");
        room.onStreamReceived(anySession(room), stream("st-c", "counselor", "user_type=counselor", Stream.StreamVideoType.StreamVideoTypeCamera));
        shadowOf(getMainLooper()).idle();

        // Archive start shows the header with the recording text, and archive stop hides it.
        room.onArchiveStarted(anySession(room), "a1", "archive");
        View header = room.findViewById(R.id.headerFragment);
        assertEquals(View.VISIBLE, visibility(header, R.id.header_layout));
        assertEquals(room.getString(R.string.video_room_recording), ((TextView) header.findViewById(R.id.header_state_text)).getText().toString());
        room.onArchiveStopped(anySession(room), "a1");
        assertEquals(View.GONE, visibility(header, R.id.header_layout));

        Publisher publisher = room.getActivePublisher();
        View controls = room.findViewById(R.id.controlsFragment);
        controls.findViewById(R.id.controls_camera).performClick();
        assertEquals(1, publisher.getCameraId());
        // The microphone button mutes the publisher, and the audio button in the counselor's
        // subscriber panel stops receiving that subscriber's audio.
        controls.findViewById(R.id.controls_microphone).performClick();
        assertFalse(publisher.getPublishAudio());
        room.findViewById(R.id.counselorSubscriberFragment).findViewById(R.id.subscriber_audio_button).performClick();
        assertFalse(room.getCounselorSubscriber().getSubscribeToAudio());

        // Ending the call stops the publisher's capture, finishes the room and posts leave_app
        // with the csrf token.
        controls.findViewById(R.id.controls_end_call).performClick();
        assertFalse(publisher.getCapturer().isCaptureStarted());
        assertTrue(room.isFinishing());
        assertTrue(host.sent("/api/video_room/", "action=leave_app", "csrf_token=c1"));
    }

    @Test
    public void controlsHideAfterTheirDelay() {
        grant(BOTH);
        VideoRoom room = open("");
        // The controls start visible and hide once HIDE_DELAY_MS of main-looper time has passed
        // with no touch in between.
        View controls = room.findViewById(R.id.controlsFragment).findViewById(R.id.controls_layout);
        assertEquals(View.VISIBLE, controls.getVisibility());
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(ControlsFragment.HIDE_DELAY_MS));
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void backgroundShowsTheCallNotificationAndReturnCancelsIt() {
        grant(BOTH);
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<VideoRoom> controller = controller("");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Pausing posts the call notification on channel bh_1 under the id that
        // VideoRoomService.nextId holds after the pause; resuming cancels it.
        controller.pause();
        shadowOf(getMainLooper()).idle();
        assertEquals("bh_1", shadowOf(notifications).getNotification(VideoRoomService.nextId).getChannelId());
        // Binding and starting both go to the service.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            assertEquals(VideoRoomService.class.getName(), started.getComponent().getClassName());
        }

        controller.resume();
        assertNull(shadowOf(notifications).getNotification(VideoRoomService.nextId));
    }

    @Test
    public void openRoomRoutesANewHeadsetAndAClosedOneNoLonger() {
        grant(BOTH);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build();
        ActivityController<VideoRoom> controller = controller("");
        // The second argument tells registered audio device callbacks about the new device, which
        // is how the open room learns of it and makes it the communication device.
        shadowOf(audio).addOutputDevice(headset, true);
        shadowOf(getMainLooper()).idle();
        assertSame(headset, audio.getCommunicationDevice());

        audio.clearCommunicationDevice();
        // Removed without notifying callbacks, and then the room is destroyed; re-adding the
        // device afterwards must leave the communication device unset, so the room no longer
        // listens once destroyed.
        shadowOf(audio).removeOutputDevice(headset, false);
        controller.pause().stop().destroy();
        shadowOf(audio).addOutputDevice(headset, true);
        shadowOf(getMainLooper()).idle();
        assertNull(audio.getCommunicationDevice());
    }

    @Test
    public void sessionSnapPanelShowsInItsForm() {
        grant(BOTH);
        // The feature flag alone gives ClientObtaFenFragment, with the v1 flag as well it gives
        // VideoRoomObtaFenFragment, and without the flag the slot stays empty.
        Fragment panel = open(",\"has_session_snap_feature\":true").getSupportFragmentManager().findFragmentById(R.id.obtaFenFragment);
        assertTrue(panel instanceof ClientObtaFenFragment);
        Fragment v1 = open(",\"has_session_snap_feature\":true,\"show_session_snap_v1_ui\":true").getSupportFragmentManager().findFragmentById(R.id.obtaFenFragment);
        assertTrue(v1 instanceof VideoRoomObtaFenFragment);
        assertNull(open("").getSupportFragmentManager().findFragmentById(R.id.obtaFenFragment));
    }

    @Test
    public void parseUserInfoReadsTypeAndNickname() {
        // Values are form-decoded: + becomes a space and %2B a plus sign, so A+B%2BC reads as A
        // B+C.
        Map user = VideoRoom.parseUserInfo("user_type=partner&nickname=A+B%2BC");
        assertEquals(VideoRoom.UserType.PARTNER, user.get("user_type"));
        assertEquals("A B+C", user.get("nickname"));
        // A segment with no = and an empty segment do not break parsing; a missing user_type
        // defaults to COUNSELOR and a missing nickname to the empty string.
        Map defaults = VideoRoom.parseUserInfo("flag&&other=1");
        assertEquals(VideoRoom.UserType.COUNSELOR, defaults.get("user_type"));
        assertEquals("", defaults.get("nickname"));
        // Field order does not matter.
        assertEquals(VideoRoom.UserType.PRIMARY, VideoRoom.parseUserInfo("nickname=x&user_type=primary").get("user_type"));
    }
}
