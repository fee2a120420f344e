package com.galmetor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.time.Duration;

import app.obtafen.CameraPreview;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCheckTest.HalfLoudRecorder.class)
public class DeviceCheckTest {
    /** A microphone that hears half of full scale. */
    @Implements(MediaRecorder.class)
    public static class HalfLoudRecorder extends ShadowMediaRecorder {
        @Implementation
        protected int getMaxAmplitude() {
            return 16384;
        }
    }

    private static Intent withExtras(Class<? extends Activity> screen) {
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
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        VideoTest activity = Robolectric.buildActivity(VideoTest.class, withExtras(VideoTest.class)).setup().get();

        FrameLayout frame = activity.findViewById(R.id.video_test_preview_frame_layout);
        assertTrue(frame.getChildAt(0) instanceof CameraPreview);
        activity.findViewById(R.id.video_test_next_button).performClick();
        assertHandsOnExtras(shadowOf(activity).getNextStartedActivity(), AudioTest.class);
    }

    @Test
    public void refusedCameraOffersTroubleshooting() {
        VideoTest activity = Robolectric.buildActivity(VideoTest.class, withExtras(VideoTest.class)).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();

        View action = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        action.performClick();
        assertHandsOnExtras(shadowOf(activity).getNextStartedActivity(), Troubleshooting.class);
    }

    @Test
    public void audioTestShowsLevelAndContinueOpensNetworkTest() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioTest activity = Robolectric.buildActivity(AudioTest.class, withExtras(AudioTest.class)).setup().get();

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(5, ((ProgressBar) activity.findViewById(R.id.audioTestBar)).getProgress());

        activity.findViewById(R.id.pleaseContinueButton).performClick();
        assertHandsOnExtras(shadowOf(activity).getNextStartedActivity(), NetworkTest.class);
    }

    @Test
    public void networkTestShowsConnectedOrFailed() {
        NetworkTest activity = Robolectric.buildActivity(NetworkTest.class, withExtras(NetworkTest.class)).setup().get();
        TextView status = activity.findViewById(R.id.network_test_status);
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.bhlvc_network_test_success), status.getText().toString());

        // A video_test link without ot_client_token: the service refuses the session.
        Intent noToken = withExtras(NetworkTest.class);
        noToken.removeExtra("token");
        activity = Robolectric.buildActivity(NetworkTest.class, noToken).setup().get();
        status = activity.findViewById(R.id.network_test_status);
        shadowOf(getMainLooper()).idle();
        assertTrue(status.getText().toString().startsWith(activity.getString(R.string.bhlvc_network_test_failure, "")));
    }
}
