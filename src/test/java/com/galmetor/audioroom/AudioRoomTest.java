/*
 * Runs the audio room activity under Robolectric, started the way the web page starts it. Each
 * test first grants or withholds the microphone and Bluetooth permissions. open() then builds the
 * start JSON, lets Bridge turn a startAudioRoom call into the launching Intent, creates the
 * activity from that Intent and idles the main looper. The private call field is read by
 * reflection so that the Call's token, state and mute flag can be checked. Tests click controls or
 * call the page-facing methods and check views, the WebView's last URL and the intents started. A
 * FixedHost for two host names is opened before every test, and it and the CSRF poll are reset
 * after, so no state carries into the next test.
 */
package com.galmetor.audioroom;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.galmetor.Bridge;
import com.galmetor.CsrfTokensTest;
import com.galmetor.MainActivity;
import com.galmetor.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.twilio.voice.Call;
import com.twilio.voice.CallException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import testing.FixedHost;

@RunWith(RobolectricTestRunner.class)
public class AudioRoomTest {
    /**
     * The application context is used both to grant permissions and to resolve the strings and
     * colours the assertions expect.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private FixedHost host;

    @Before
    public void backend() throws Exception {
        host = new FixedHost("www.acmetherapy.example", "www.counseling.example");
    }

    @After
    public void stop() throws Exception {
        // Closing the host and resetting the static poll state after every test keeps one test's
        // requests and timers out of the next.
        host.close();
        CsrfTokensTest.resetPoll();
    }

    /**
     * Makes a real but tiny PNG (4×4, blank) so the room has an image it can decode for the round
     * avatar. NO_WRAP keeps the Base64 on one line, so it can sit inside a JSON string literal.
     */
    private static String avatar() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    /** As the page starts it through JsBridge.startAudioRoom. */
    private AudioRoom open(String showPhoneOption) {
        // The JSON carries the token "at-1", schedule id 42 and connection "u-1", which later show
        // up in the Call and the WebView URL. show_phone_option is passed as a string, "true" or
        // "false".
        String json = "{\"access_token\":\"at-1\",\"base64_counselor_avatar\":\"" + avatar() + "\",\"counselor_name\":\"Dr Lee\","
                + "\"live_session_schedule_id\":42,\"connection_uuid\":\"u-1\",\"show_phone_option\":\"" + showPhoneOption + "\"}";
        Intent intent = Bridge.startedBy(bridge -> bridge.startAudioRoom(json));
        AudioRoom room = Robolectric.buildActivity(AudioRoom.class, intent).setup().get();
        // Idling the main looper runs work the activity posted during setup, so views and the call
        // are settled before a test reads them.
        shadowOf(getMainLooper()).idle();
        return room;
    }

    private void grant() {
        // Must run before open(): without these grants the room asks for permissions (request code
        // 100) instead of connecting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
    }

    private static Call call(AudioRoom room) throws Exception {
        // Reads the private field by reflection, so renaming that field breaks every test that
        // uses this helper.
        Field call = AudioRoom.class.getDeclaredField("call");
        call.setAccessible(true);
        return (Call) call.get(room);
    }

    private static String text(AudioRoom room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    private String title() {
        // The expected waiting title is the two resource strings with the counselor name between
        // them, joined by single spaces.
        return app.getString(R.string.audio_room) + " Dr Lee " + app.getString(R.string.audio_room_continuation);
    }

    @Test
    public void opensTheRoomAndConnectsTheCallOnceAllowed() throws Exception {
        grant();
        AudioRoom room = open("true");
        assertEquals(title(), text(room, R.id.title_text));
        RoundedBitmapDrawable avatar = (RoundedBitmapDrawable) ((ImageView) room.findViewById(R.id.avatar_image)).getDrawable();
        assertTrue(avatar.isCircular());
        assertNotNull(avatar.getBitmap());
        // The URL is built from the start JSON: schedule id 42 and connection "u-1" become the two
        // query parameters.
        assertEquals("https://www.carewell.example/android/audioroom-socket-listener?live_session_schedule_id=42&connection_uuid=u-1",
                shadowOf((android.webkit.WebView) room.findViewById(R.id.webview)).getLastLoadedUrl());

        Call call = call(room);
        assertEquals("at-1", call.getAccessToken());
        assertEquals(Call.State.CONNECTED, call.getState());
        // Connecting also starts the microphone foreground service. That is the next service
        // recorded on the application's shadow.
        assertEquals(MicrophoneForegroundService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void muteTogglesCallIconTintAndStatus() throws Exception {
        grant();
        AudioRoom room = open("true");
        FloatingActionButton mute = room.findViewById(R.id.muteBtn);
        // Two clicks show the toggle both ways. The first mutes the call and sets the muted
        // status, tint and icon; the second unmutes it and sets the disabled tint.
        mute.performClick();
        assertTrue(call(room).isMuted());
        assertEquals(app.getString(R.string.microphone_status_muted), text(room, R.id.status));
        assertEquals(ContextCompat.getColor(app, R.color.mutedAudioControlButton), mute.getBackgroundTintList().getDefaultColor());
        assertEquals(R.drawable.ic_microphone_muted_blue, shadowOf(mute.getDrawable()).getCreatedFromResId());
        mute.performClick();
        assertFalse(call(room).isMuted());
        assertEquals(app.getString(R.string.microphone_status_unmuted), text(room, R.id.status));
        assertEquals(ContextCompat.getColor(app, R.color.disabledAudioControlButton), mute.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void speakerSwitchesBetweenSpeakerphoneAndEarpiece() throws Exception {
        // Declaring telephony and audio output, plus a built-in speaker as the only output device,
        // gives the speaker switch a device to route to.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.telephony", true);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.audio.output", true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setOutputDevices(Arrays.asList(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build()));
        grant();
        AudioRoom room = open("true");
        FloatingActionButton speaker = room.findViewById(R.id.speaker);
        int active = ContextCompat.getColor(app, R.color.activeAudioControlButton);

        speaker.performClick();
        // The switch runs on the room's executor; the button changes on the main thread only.
        Field executor = AudioRoom.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(room)).submit(() -> { }).get();
        // The tint must not be active yet: the result is posted to the main looper, which has not
        // been idled here.
        assertTrue(speaker.getBackgroundTintList() == null || speaker.getBackgroundTintList().getDefaultColor() != active);
        // The test waits until the posted update applies the active colour; the second click must
        // then restore the disabled colour.
        FixedHost.idleUntil(() -> speaker.getBackgroundTintList() != null && speaker.getBackgroundTintList().getDefaultColor() == active);
        assertEquals(active, speaker.getBackgroundTintList().getDefaultColor());
        speaker.performClick();
        FixedHost.idleUntil(() -> speaker.getBackgroundTintList().getDefaultColor() != active);
        assertEquals(ContextCompat.getColor(app, R.color.disabledAudioControlButton), speaker.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void endAndPhoneOptionLeaveForMainActivity() throws Exception {
        grant();
        AudioRoom room = open("true");
        Call call = call(room);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The mode is set to in-communication first, so the later MODE_NORMAL check shows that
        // ending the call resets it.
        audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
        room.findViewById(R.id.end).performClick();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertEquals(Call.State.DISCONNECTED, call.getState());
        assertEquals("javascript:endAndroidAudioRoom()", shadowOf((android.webkit.WebView) room.findViewById(R.id.webview)).getLastLoadedUrl());
        Intent back = shadowOf(room).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("endAudioRoom", false));
        // assertEquals on the whole flag set means the back intent must carry REORDER_TO_FRONT and
        // no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, back.getFlags());
        assertTrue(room.isFinishing());

        AudioRoom phone = open("true");
        TextView option = phone.findViewById(R.id.phone_option);
        assertEquals(View.VISIBLE, option.getVisibility());
        ((Spanned) option.getText()).getSpans(0, option.length(), ClickableSpan.class)[0].onClick(option);
        assertTrue(shadowOf(phone).getNextStartedActivity().getBooleanExtra("surfaceAudioRoomPhoneCallModal", false));
        assertTrue(phone.isFinishing());

        // With show_phone_option "false" the option is INVISIBLE, not GONE, so it still takes up
        // its space in the layout.
        assertEquals(View.INVISIBLE, open("false").findViewById(R.id.phone_option).getVisibility());
    }

    @Test
    public void pageCallsDriveTheTimerTitleAndClose() {
        grant();
        AudioRoom room = open("true");
        // These methods are the calls the page makes. Joining shows the timer and shortens the
        // title to the name; the counselor leaving reverses both.
        room.bothUsersJoinedAudioRoom();
        assertEquals(View.VISIBLE, room.findViewById(R.id.call_timer).getVisibility());
        assertEquals("Dr Lee", text(room, R.id.title_text));
        room.counselorLeftAudioRoom();
        assertEquals(View.INVISIBLE, room.findViewById(R.id.call_timer).getVisibility());
        assertEquals(title(), text(room, R.id.title_text));
        room.closeAudioRoom();
        assertTrue(room.isFinishing());
    }

    @Test
    public void refusedMicrophoneAndCallErrorsAreShown() throws Exception {
        // No grant here, so the room requests permissions with code 100. Passing -1
        // (PERMISSION_DENIED) for RECORD_AUDIO then brings up a dialog.
        AudioRoom refused = open("true");
        assertEquals(100, shadowOf(refused).getLastRequestedPermission().requestCode);
        refused.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{-1});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        grant();
        AudioRoom room = open("true");
        // The failure is delivered straight to the room's listener. Idling the main looper lets
        // the snackbar appear and status and timer be hidden.
        room.callListener.onConnectFailure(call(room), new CallException(31005, "busy"));
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.error_permission_voice),
                ((TextView) room.getWindow().getDecorView().findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals(View.INVISIBLE, room.findViewById(R.id.status).getVisibility());
        assertEquals(View.INVISIBLE, room.findViewById(R.id.call_timer).getVisibility());
    }
}
