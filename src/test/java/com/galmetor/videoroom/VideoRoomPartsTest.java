/*
 * Checks the video room's panels and helpers as they run inside a VideoRoom opened by
 * VideoRoomTest. The snap panel tests count the poll requests logged by the shared host and move
 * the main looper forward in 20 s steps. settle() then waits until a given number of polls has
 * arrived and lets their answers reach the UI. The host's logged requests are never cleared during
 * a test, so the counts add up across every room opened in it. The remaining tests drive the
 * publisher's network warning, the SCO audio receiver and the pinch-zoom listener directly.
 */
package com.galmetor.videoroom;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galmetor.R;
import com.opentok.android.NetworkDegradationSource;
import com.opentok.android.TransportStats;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.obtafen.ClientObtaFenFragment;
import app.obtafen.VideoRoomObtaFenFragment;
import common.AudioStateReceiver;
import gestures.ScaleTouchListener;
import testing.FixedHost;

/** The video room's parts, hosted as VideoRoom hosts them. */
@RunWith(RobolectricTestRunner.class)
public class VideoRoomPartsTest {
    /**
     * Every poll request starts with this path and query mark, so a prefix match counts polls and
     * ignores other calls.
     */
    private static final String POLL = "/api/session-snap/is-feature-disabled-for-session?";
    /**
     * An instance is kept only to reuse VideoRoomTest's setup and teardown.
     */
    private final VideoRoomTest backend = new VideoRoomTest();

    @Before
    public void start() throws Exception {
        backend.backend();
        VideoRoomTest.grant(VideoRoomTest.BOTH);
    }

    @After
    public void stop() throws Exception {
        backend.stop();
    }

    private static int polls() {
        int count = 0;
        for (String request : VideoRoomTest.host.received) {
            // Counts matches in every request logged so far, not only the newest ones.
            count += request.startsWith(POLL) ? 1 : 0;
        }
        return count;
    }

    private static void wait20s() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
    }

    /** Waits until the server has had this many checks, and lets their answers reach the panel. */
    private static void settle(int polls) throws InterruptedException {
        // The poll is sent off the main thread, so the test first waits for the host to see it.
        // The short sleep gives the answer time to be posted, and idling the main looper then
        // applies it.
        FixedHost.idleUntil(() -> polls() >= polls);
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void snapPanelPollsEvery20sAndSwitchesOffWhenDisabled() throws Exception {
        VideoRoom room = VideoRoomTest.open(",\"has_session_snap_feature\":true,\"session_snap_enabled\":true");
        TextView notice = room.findViewById(R.id.obtaFenFragment).findViewById(R.id.top_solenoid_notice_text);
        String off = room.getString(R.string.obtafen_req_reqest_auto_notice);
        // At 19 s there is no poll yet, and one more second brings the first, so the interval is
        // 20 s from opening.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(0, polls());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle(1);
        int first = polls();
        assertTrue(VideoRoomTest.host.sent(POLL, "video_room_id=r1", "csrf_token=c1"));
        wait20s();
        settle(first + 1);

        // The server answers after 3 s, while the main thread goes on.
        VideoRoomTest.host.answer = "{\"disabled\": true}";
        VideoRoomTest.host.delayMs = 3000;
        long start = System.nanoTime();
        wait20s();
        assertTrue(System.nanoTime() - start < 2_000_000_000L);
        FixedHost.idleUntil(() -> notice.getText().toString().startsWith(off));
        assertTrue(notice.getText().toString().startsWith(off));
        // Once the panel has switched off, a further 20 s must bring no new poll: the count stays
        // at `last`.
        settle(polls());
        int last = polls();
        wait20s();
        settle(last);
        assertEquals(last, polls());
    }

    @Test
    public void snapPanelPostsGotItAndDisableWithTheToken() {
        VideoRoom room = VideoRoomTest.open(",\"has_session_snap_feature\":true,\"session_snap_enabled\":true");
        View panel = room.findViewById(R.id.obtaFenFragment);
        panel.findViewById(R.id.obtafen_intro_start_button).performClick();
        // Each button posts to its own endpoint and carries the CSRF token c1 from the start data.
        // The v1 panel's button sends enable=false to the disable endpoint.
        assertTrue(VideoRoomTest.host.sent("/api/set_client_activity/", "activity=CLI_clicked_session_snap_notice_got_it", "csrf_token=c1"));
        panel.findViewById(R.id.disable_250px_notice).performClick();
        assertTrue(VideoRoomTest.host.sent("/api/session-snap/client-mobile-disable", "csrf_token=c1"));

        VideoRoom v1 = VideoRoomTest.open(",\"has_session_snap_feature\":true,\"session_snap_enabled\":true,\"show_session_snap_v1_ui\":true");
        v1.findViewById(R.id.obtaFenFragment).findViewById(R.id.session_snap_got_it_button).performClick();
        assertTrue(VideoRoomTest.host.sent("/api/session-snap/client-mobile-disable", "enable=false", "csrf_token=c1"));
    }

    @Test
    public void setSnapEnabledStartsAndStopsPolling() throws Exception {
        // Without session_snap_enabled no poll is sent in 20 s. setSnapEnabled(true) starts
        // polling and false stops it.
        VideoRoom room = VideoRoomTest.open(",\"has_session_snap_feature\":true");
        ClientObtaFenFragment panel = (ClientObtaFenFragment) room.getSupportFragmentManager().findFragmentById(R.id.obtaFenFragment);
        wait20s();
        settle(0);
        assertEquals(0, polls());
        panel.setSnapEnabled(true);
        wait20s();
        settle(1);
        assertEquals(1, polls());
        panel.setSnapEnabled(false);
        wait20s();
        settle(1);
        assertEquals(1, polls());

        // The count continues from the first room because the host's log is shared, so this room's
        // single poll takes the total to 2.
        VideoRoom v1 = VideoRoomTest.open(",\"has_session_snap_feature\":true,\"show_session_snap_v1_ui\":true");
        VideoRoomObtaFenFragment v1Panel = (VideoRoomObtaFenFragment) v1.getSupportFragmentManager().findFragmentById(R.id.obtaFenFragment);
        v1Panel.setSnapEnabled(true);
        assertEquals(View.VISIBLE, v1.findViewById(R.id.obtaFenFragment).findViewById(R.id.session_snap_leave_button).getVisibility());
        wait20s();
        settle(2);
        assertEquals(2, polls());
        v1Panel.setSnapEnabled(false);
        wait20s();
        settle(2);
        assertEquals(2, polls());
    }

    @Test
    public void ownConnectionWarningFollowsThePublisherNetwork() {
        VideoRoom room = VideoRoomTest.open("");
        View warning = room.findViewById(R.id.qualityWarningFragment).findViewById(R.id.own_quality_warning_layout);
        // A critical condition shows the own-connection warning only when its source is LOCAL.
        // REMOTE or a good condition with source NONE set it to GONE.
        room.getActivePublisher().onNetworkCondition(new TransportStats(100, TransportStats.NETWORK_CONDITION_CRITICAL, "bandwidth"), NetworkDegradationSource.LOCAL);
        assertEquals(View.VISIBLE, warning.getVisibility());
        room.getActivePublisher().onNetworkCondition(new TransportStats(100, TransportStats.NETWORK_CONDITION_CRITICAL, "bandwidth"), NetworkDegradationSource.REMOTE);
        assertEquals(View.GONE, warning.getVisibility());
        room.getActivePublisher().onNetworkCondition(new TransportStats(900, TransportStats.NETWORK_CONDITION_GOOD, "none"), NetworkDegradationSource.NONE);
        assertEquals(View.GONE, warning.getVisibility());
    }

    @Test
    public void audioStateReceiverFollowsTheScoLink() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioStateReceiver receiver = new AudioStateReceiver();
        // The receiver follows the SCO state in the intent extra, turning the AudioManager's
        // Bluetooth SCO on for CONNECTED and off for DISCONNECTED.
        receiver.onReceive(context, new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        assertTrue(audio.isBluetoothScoOn());
        receiver.onReceive(context, new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED));
        assertTrue(!audio.isBluetoothScoOn());
    }

    @Test
    public void pinchZoomsTheScreenShareWithinItsBounds() {
        View view = new View(RuntimeEnvironment.getApplication());
        ScaleTouchListener listener = new ScaleTouchListener(RuntimeEnvironment.getApplication());
        // A 100→300 px pinch (×3) must zoom past 1.5. A 10→1000 px pinch stops at exactly 4, and a
        // 1000→10 px pinch back out stops at exactly 1, so the scale stays between 1 and 4.
        pinch(listener, view, 100, 300);
        assertTrue(view.getScaleX() > 1.5f);
        pinch(listener, view, 10, 1000);
        assertEquals(4f, view.getScaleX(), 0.001f);
        pinch(listener, view, 1000, 10);
        assertEquals(1f, view.getScaleY(), 0.001f);
    }

    /** Two fingers that start `from` px apart and end `to` px apart. */
    private static void pinch(ScaleTouchListener listener, View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // Pointer ids 0 and 1 stay fixed across all events so the listener can follow each finger.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        // Both fingers sit on y = 500, centred on x = 500. For from = 100 they start at x 450 and
        // 550.
        listener.onTouch(view, event(t, MotionEvent.ACTION_DOWN, props, 1, 500 - from / 2, 500 + from / 2));
        // The pointer index is shifted into the action bits so the second finger is reported as
        // going down.
        listener.onTouch(view, event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), props, 2, 500 - from / 2, 500 + from / 2));
        for (int step = 1; step <= 10; step++) {
            // Ten moves, 20 ms apart, step the distance evenly from `from` to `to`. For 100→300,
            // step 5 gives d = 200, so the fingers are at 400 and 600.
            float d = from + (to - from) * step / 10;
            listener.onTouch(view, event(t + step * 20, MotionEvent.ACTION_MOVE, props, 2, 500 - d / 2, 500 + d / 2));
        }
        listener.onTouch(view, event(t + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), props, 2, 500 - to / 2, 500 + to / 2));
        listener.onTouch(view, event(t + 240, MotionEvent.ACTION_UP, props, 1, 500 - to / 2, 500 + to / 2));
    }

    private static MotionEvent event(long time, int action, MotionEvent.PointerProperties[] props, int count, float x0, float x1) {
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = 500;
        coords[1].x = x1;
        coords[1].y = 500;
        // Only the first `count` entries of props and coords are used, so one array pair serves
        // both one-finger and two-finger events. The trailing arguments give x/y precision 1 and
        // zero for the remaining fields.
        return MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
