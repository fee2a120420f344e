/*
 * Runs the pre-call device checks, camera, microphone and network, each screen handing apiKey,
 * sessionId and token to the next. Two shadows replace the Robolectric camera and recorder with
 * stricter ones: the recorder enforces the MediaRecorder state order and can be made busy, and the
 * camera refuses a second open until released, so tests catch leaked or reordered device use.
 * Their static flags are cleared before every test because they outlive a single test.
 */
package com.galmetor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;
import java.time.Duration;

import app.obtafen.CameraPreview;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceCheckTest.HalfLoudRecorder.class, DeviceCheckTest.OneUserCamera.class})
public class DeviceCheckTest {
    /** A microphone that hears half of full scale, with a device recorder's states. */
    @Implements(MediaRecorder.class)
    public static class HalfLoudRecorder extends ShadowMediaRecorder {
        /**
         * When set, prepare fails as an occupied microphone would, and start, stop and
         * getMaxAmplitude then fail their state checks.
         */
        static boolean busy;

        @Implementation
        protected void prepare() {
            if (busy) {
                // raise lets the checked IOException escape a method that does not declare it: T
                // is inferred as RuntimeException at compile time, and erasure leaves the original
                // IOException unchanged at run time.
                HalfLoudRecorder.<RuntimeException>raise(new IOException("busy"));
            }
            super.prepare();
        }

        @Implementation
        protected void start() {
            // Starting only from PREPARED means a failed prepare makes start throw
            // IllegalStateException.
            check(getState() == STATE_PREPARED);
            super.start();
        }

        @Implementation
        protected void stop() {
            // Stopping only while RECORDING makes a second stop, or one after a failed start,
            // throw.
            check(getState() == STATE_RECORDING);
            super.stop();
        }

        @Implementation
        protected int getMaxAmplitude() {
            check(getState() != STATE_INITIAL && getState() != STATE_RELEASED);
            // 16384 is the level the audio test turns into a progress of 5 after 250 ms.
            return 16384;
        }

        private static void check(boolean state) {
            if (!state) {
                throw new IllegalStateException();
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void raise(Throwable e) throws T {
            // The unchecked cast does nothing at run time, so the exception thrown is the one
            // passed in.
            throw (T) e;
        }
    }

    /** A camera that, as on a device, opens again only once its last user has released it. */
    @Implements(Camera.class)
    public static class OneUserCamera extends ShadowCamera {
        static boolean inUse;

        @Implementation
        protected static Camera open(int cameraId) {
            // The message follows the platform's wording for a camera that is still held.
            if (inUse) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            // Marks the camera held until release, so a screen that never releases it breaks the
            // next open.
            inUse = true;
            return ShadowCamera.open(cameraId);
        }

        @Implementation
        protected void release() {
            super.release();
            inUse = false;
        }
    }

    @Before
    public void freeDevices() {
        HalfLoudRecorder.busy = false;
        OneUserCamera.inUse = false;
    }

    private static Intent withExtras(Class<? extends Activity> screen) {
        // The same three values are then checked on the next screen by assertHandsOnExtras.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("apiKey", "k1").putExtra("sessionId", "s1").putExtra("token", "t1");
    }

    private static void assertHandsOnExtras(Intent next, Class<?> screen) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals("k1", next.getStringExtra("apiKey"));
        assertEquals("s1", next.getStringExtra("sessionId"));
        assertEquals("t1", next.getStringExtra("token"));
    }

    @Test
    public void videoTestShowsFrontCameraAndNextOpensAudioTest() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 is registered as front-facing, and the permission granted, so VideoTest can
        // open and preview it.
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        ActivityController<VideoTest> controller = Robolectric.buildActivity(VideoTest.class, withExtras(VideoTest.class)).setup();
        // A rotation makes the screen again, which can open the camera only once the old one let it go.
        controller.recreate();
        VideoTest activity = controller.get();

        FrameLayout frame = activity.findViewById(R.id.video_test_preview_frame_layout);
        assertTrue(frame.getChildAt(0) instanceof CameraPreview);
        // The child count lets the test show that coming back does not stack a second preview on
        // the first.
        int views = frame.getChildCount();
        // Pause then stop must release the camera, or the restart's open would throw in
        // OneUserCamera.
        controller.pause().stop();
        assertFalse(OneUserCamera.inUse);
        controller.restart().resume();
        assertTrue(OneUserCamera.inUse);
        assertTrue(frame.getChildAt(0) instanceof CameraPreview);
        assertEquals(views, frame.getChildCount());
        activity.findViewById(R.id.video_test_next_button).performClick();
        assertHandsOnExtras(shadowOf(activity).getNextStartedActivity(), AudioTest.class);
    }

    @Test
    public void refusedCameraOffersTroubleshooting() {
        // No camera permission is granted here, so setup ends with a permission request.
        VideoTest activity = Robolectric.buildActivity(VideoTest.class, withExtras(VideoTest.class)).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // Idling the main looper lets the snackbar appear before its action is looked up.
        shadowOf(getMainLooper()).idle();

        // The snackbar action is found on the window's decor view by the Material library's id.
        View action = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        action.performClick();
        assertHandsOnExtras(shadowOf(activity).getNextStartedActivity(), Troubleshooting.class);
    }

    @Test
    public void audioTestShowsLevelAndContinueOpensNetworkTest() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioTest activity = Robolectric.buildActivity(AudioTest.class, withExtras(AudioTest.class)).setup().get();

        // 250 ms of looper time lets the level update run, and the fixed amplitude gives progress
        // 5.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(5, ((ProgressBar) activity.findViewById(R.id.audioTestBar)).getProgress());

        // The level stops with the recorder, and coming back to press again is harmless.
        for (int press = 0; press < 2; press++) {
            activity.findViewById(R.id.pleaseContinueButton).performClick();
            // Half a second lets posted work finish; a recorder stopped twice or out of order
            // would throw in the shadow's state checks.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            assertHandsOnExtras(shadowOf(activity).getNextStartedActivity(), NetworkTest.class);
        }
    }

    @Test
    public void busyMicrophoneLeavesTheLevelEmptyAndContinueWorks() {
        HalfLoudRecorder.busy = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioTest activity = Robolectric.buildActivity(AudioTest.class, withExtras(AudioTest.class)).setup().get();

        // With prepare failing, no level is ever read, and the bar stays at 0 after the same wait.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, ((ProgressBar) activity.findViewById(R.id.audioTestBar)).getProgress());
        // Continue has to work even though the recorder never started, so nothing may call stop on
        // it.
        activity.findViewById(R.id.pleaseContinueButton).performClick();
        assertHandsOnExtras(shadowOf(activity).getNextStartedActivity(), NetworkTest.class);
    }

    @Test
    public void networkTestShowsConnectedOrFailed() {
        NetworkTest activity = Robolectric.buildActivity(NetworkTest.class, withExtras(NetworkTest.class)).setup().get();
        TextView status = activity.findViewById(R.id.network_test_status);
        shadowOf(getMainLooper()).idle();
        // A complete set of extras leads, once the main looper is idle, to the success text.
        assertEquals(activity.getString(R.string.bhlvc_network_test_success), status.getText().toString());

        // A video_test link without ot_client_token: the service refuses the session.
        Intent noToken = withExtras(NetworkTest.class);
        noToken.removeExtra("token");
        activity = Robolectric.buildActivity(NetworkTest.class, noToken).setup().get();
        status = activity.findViewById(R.id.network_test_status);
        shadowOf(getMainLooper()).idle();
        // Formatting the failure string with an empty argument gives its fixed text, so any reason
        // the activity supplies may follow it.
        assertTrue(status.getText().toString().startsWith(activity.getString(R.string.bhlvc_network_test_failure, "")));
    }
}
