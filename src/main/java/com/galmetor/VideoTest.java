/*
 * Shows a live front-camera preview so the user can check their camera, then passes the three
 * session extras it was started with (apiKey, sessionId, token) on to the audio test or
 * troubleshooting screen. The camera field holds the open camera: each exit path stops and
 * releases it and sets it to null. startCamera opens it on create or restart when permission is
 * already granted, or after the permission prompt grants it.
 */
package com.galmetor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import app.obtafen.AppUtils;
import app.obtafen.CameraPreview;
import app.obtafen.LocaleHelper;

public class VideoTest extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Null whenever no camera is held; every release block checks it and resets it to null.
     */
    private Camera camera;
    private CameraPreview preview;
    private String tag = "VideoTest";

    /**
     * Takes the first front-facing camera and stops searching there even if opening it fails, so a
     * device whose first front camera is busy gets no preview rather than another camera.
     * Camera.open throws RuntimeException when the camera is in use or unavailable.
     */
    private void startCamera() {
        // Open the front camera.
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();

        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    this.camera = Camera.open(i);
                } catch (RuntimeException e) {
                    Log.e(tag, "Camera failed to open: " + e.getLocalizedMessage());
                }

                break;
            }
        }

        // No front camera could be opened, so there is nothing to preview.
        if (this.camera == null) {
            return;
        }
        // A fixed 90-degree rotation, not derived from the device's current rotation.
        this.camera.setDisplayOrientation(90);

        // Create the CameraPreview.
        this.preview = new CameraPreview(this, this.camera);

        // Add the CameraPreview to the container. We add it at the 0 position so that it appears underneath the content.
        FrameLayout container = findViewById(R.id.video_test_preview_frame_layout);
        container.addView(this.preview, 0);
    }

    private void requestCameraPermission() {
        // Request code 0 is what onRequestPermissionsResult matches on; the camera starts from
        // that callback rather than here.
        ActivityCompat.requestPermissions(
            this,
            new String[] {Manifest.permission.CAMERA},
            0
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_test);

        AppUtils.applyEdgeToEdge(this, findViewById(R.id.parentLayout));

        TextView textView = findViewById(R.id.video_test_preview_text_view);
        textView.setText(LocaleHelper.getString(R.string.onboarding_video_test_preview));

        // Without camera permission the preview waits for the prompt's answer; with it the camera
        // opens right away.
        if(PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        } else {
            startCamera();
        }

        //  Set up the next button.
        final Button nextButton = findViewById(R.id.video_test_next_button);
        nextButton.setText(LocaleHelper.getString(R.string.onboarding_begin_next));

        // The camera is released before the next screen starts, so it is free for that screen; the
        // three extras are copied from this screen's intent and are null where they were absent.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoTest.this.camera != null) {
                    VideoTest.this.camera.stopPreview();
                    VideoTest.this.camera.release();
                    VideoTest.this.camera = null;
                }

                Intent audioTestIntent = new Intent(view.getContext(), AudioTest.class);
                audioTestIntent.putExtra("apiKey", VideoTest.this.getIntent().getStringExtra("apiKey"));
                audioTestIntent.putExtra("sessionId", VideoTest.this.getIntent().getStringExtra("sessionId"));
                audioTestIntent.putExtra("token", VideoTest.this.getIntent().getStringExtra("token"));
                view.getContext().startActivity(audioTestIntent);
            }
        });

        final Button troubleshootingButton = findViewById(R.id.video_test_troubleshooting_button);
        troubleshootingButton.setText(LocaleHelper.getString(R.string.onboarding_troubleshooting));

        // Same release and extra hand-off as the next button, but to the troubleshooting screen.
        troubleshootingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoTest.this.camera != null) {
                    VideoTest.this.camera.stopPreview();
                    VideoTest.this.camera.release();
                    VideoTest.this.camera = null;
                }

                Intent troubleshootingIntent = new Intent(view.getContext(), Troubleshooting.class);
                troubleshootingIntent.putExtra("apiKey", VideoTest.this.getIntent().getStringExtra("apiKey"));
                troubleshootingIntent.putExtra("sessionId", VideoTest.this.getIntent().getStringExtra("sessionId"));
                troubleshootingIntent.putExtra("token", VideoTest.this.getIntent().getStringExtra("token"));
                view.getContext().startActivity(troubleshootingIntent);
            }
        });
    }

    /**
     * Leaving the screen (back, another app, rotation) releases the camera, so that other apps
     * and the screen made again can open it. onRestart opens it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.camera != null) {
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
        }
        // The preview is detached so that startCamera in onRestart adds a new one instead of
        // stacking it over a stale one.
        if (this.preview != null) {
            ((FrameLayout) findViewById(R.id.video_test_preview_frame_layout)).removeView(this.preview);
            this.preview = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reopens only with permission; if it was revoked meanwhile, the screen stays without a
        // preview and no prompt is shown.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode,
        @NonNull String[] permissions,
        @NonNull int[] grantResults
    ) {
        // Code 0 matches the request above. A cancelled prompt delivers an empty result array,
        // which fails the length check and shows the denial message.
        if (requestCode == 0) {
            if(
                grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                startCamera();
            } else {
                // The message stays until it is dismissed or its action is tapped.
                Snackbar snackbar = Snackbar.make(findViewById(R.id.video_test_preview_frame_layout), LocaleHelper.getString(R.string.error_camera_permission_denied_android), Snackbar.LENGTH_INDEFINITE);
                // The action leads to the troubleshooting screen with the same extras; the camera
                // is normally already null on this path, but it is released if held.
                snackbar.setAction(R.string.error_camera_permission_denied_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (VideoTest.this.camera != null) {
                            VideoTest.this.camera.stopPreview();
                            VideoTest.this.camera.release();
                            VideoTest.this.camera = null;
                        }

                        Intent troubleshootingIntent = new Intent(view.getContext(), Troubleshooting.class);
                        troubleshootingIntent.putExtra("apiKey", VideoTest.this.getIntent().getStringExtra("apiKey"));
                        troubleshootingIntent.putExtra("sessionId", VideoTest.this.getIntent().getStringExtra("sessionId"));
                        troubleshootingIntent.putExtra("token", VideoTest.this.getIntent().getStringExtra("token"));
                        view.getContext().startActivity(troubleshootingIntent);
                    }
                });
                snackbar.show();
            }
        }
    }
}
