/*
 * Runs a microphone check screen: once record permission is held, a MediaRecorder captures the mic
 * and a Handler polls its peak amplitude every 250 ms to drive a progress bar. Recording starts
 * through startRecording, called either from onCreate when permission is already held or from
 * onRequestPermissionsResult after it is granted; the layout must be set first because each poll
 * looks up the bar. Both buttons end the poll and release the recorder before opening the next
 * screen, and onDestroy releases whatever is left. The recorder and handler fields are shared by
 * all these paths, with a null recorder meaning no capture is running. The three session extras
 * received are forwarded unchanged to whichever screen comes next.
 */
package com.galmetor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import app.obtafen.AppUtils;
import app.obtafen.LocaleHelper;

import java.io.IOException;

public class AudioTest extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Replaced by each startRecording call; the buttons and onDestroy clear its pending posts,
     * which is what ends the poll loop.
     */
    private Handler handler;
    private String logTag = "AudioTest";
    /**
     * Non-null only after a successful prepare and start, until a button or onDestroy releases it;
     * every teardown path checks it for null first.
     */
    private MediaRecorder recorder = null;
    private ProgressBar progressBar;

    /**
     * Request code 0 is the only one onRequestPermissionsResult acts on.
     */
    private void requestRecordPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
    }

    /**
     * A recorder is built and started only when none exists, but the amplitude polling below is
     * set up on every call, unless a new recorder fails to prepare.
     */
    private void startRecording() {
        if (this.recorder == null) {
            this.recorder = new MediaRecorder();
            // Source, format, encoder and output file must all be set, in this order, before
            // prepare, or MediaRecorder throws IllegalStateException.
            this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            this.recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // The capture goes to a file named "null" in the app's external files directory; this
            // class reads only the live amplitude, never the file.
            this.recorder.setOutputFile(getExternalFilesDir(null) + "/null");
            try {
                this.recorder.prepare();
                this.recorder.start();
            } catch (IOException e) {
                Log.e(this.logTag, "Audio failed to open: " + e.getLocalizedMessage());
                // A recorder that is not prepared can neither start nor give a level.
                this.recorder.release();
                this.recorder = null;
                return;
            }
        }
        // The no-argument Handler binds to the calling thread's Looper; onCreate and the
        // permission callback both run on the main thread, so every tick runs there.
        this.handler = new Handler();
        Runnable amplitudeRunnable = new Runnable() {
            @Override
            public void run() {
                // Since the tick already runs on the main thread, runOnUiThread executes the inner
                // body at once instead of queuing it.
                AudioTest.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // scale the peak amplitude to a 0..10 level
                        int micLevelInTenth = (AudioTest.this.recorder.getMaxAmplitude() * 10) / 32768;
                        // The bar is looked up again on every tick and cached in the field.
                        AudioTest.this.progressBar = AudioTest.this.findViewById(R.id.audioTestBar);
                        // getMaxAmplitude returns the peak since its last call, so each tick shows
                        // the last 250 ms. Example: a peak of 16384 gives 16384*10/32768 = 5,
                        // anything under 3277 truncates to 0, and the top 16-bit peak 32767 gives
                        // 9.
                        AudioTest.this.progressBar.setProgress(micLevelInTenth);
                        // Reposting the inner runnable repeats the reading every 250 ms until
                        // removeCallbacksAndMessages(null) drops it.
                        AudioTest.this.handler.postDelayed(this, 250L);
                    }
                });
            }
        };
        // The first reading comes 250 ms after start, so the recorder has sampled one interval.
        this.handler.postDelayed(amplitudeRunnable, 250L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_test);
        AppUtils.applyEdgeToEdge(this, findViewById(R.id.sign_in_layout));
        // A missing permission defers recording until onRequestPermissionsResult sees access granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestRecordPermission();
        } else {
            startRecording();
        }
        ((TextView) findViewById(R.id.audioTestInstruction1)).setText(LocaleHelper.getString(R.string.bhlvc_audio_test_instruction_1));
        ((TextView) findViewById(R.id.audioTestInstruction2)).setText(LocaleHelper.getString(R.string.bhlvc_audio_test_instruction_2));
        ((TextView) findViewById(R.id.audioTestInstruction3)).setText(LocaleHelper.getString(R.string.bhlvc_audio_test_instruction_3));
        // Leads to NetworkTest once the mic is freed.
        Button continueButton = findViewById(R.id.pleaseContinueButton);
        continueButton.setText(LocaleHelper.getString(R.string.bhlvc_please_continue));
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The level polling ends and the microphone is freed for the next screen; the
                // cleared field keeps a second press from stopping it again. The session extras
                // are passed on unchanged and are null when absent.
                if (AudioTest.this.recorder != null) {
                    AudioTest.this.handler.removeCallbacksAndMessages(null);
                    AudioTest.this.recorder.stop();
                    AudioTest.this.recorder.release();
                    AudioTest.this.recorder = null;
                }
                Intent intent = new Intent(view.getContext(), NetworkTest.class);
                intent.putExtra("apiKey", AudioTest.this.getIntent().getStringExtra("apiKey"));
                intent.putExtra("sessionId", AudioTest.this.getIntent().getStringExtra("sessionId"));
                intent.putExtra("token", AudioTest.this.getIntent().getStringExtra("token"));
                view.getContext().startActivity(intent);
            }
        });
        // Same teardown and extra forwarding as the continue button, but it leads to
        // Troubleshooting.
        Button troubleshootingButton = findViewById(R.id.troubleshootingButton);
        troubleshootingButton.setText(LocaleHelper.getString(R.string.bhlvc_troubleshooting));
        troubleshootingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AudioTest.this.recorder != null) {
                    AudioTest.this.handler.removeCallbacksAndMessages(null);
                    AudioTest.this.recorder.stop();
                    AudioTest.this.recorder.release();
                    AudioTest.this.recorder = null;
                }
                Intent intent = new Intent(view.getContext(), Troubleshooting.class);
                intent.putExtra("apiKey", AudioTest.this.getIntent().getStringExtra("apiKey"));
                intent.putExtra("sessionId", AudioTest.this.getIntent().getStringExtra("sessionId"));
                intent.putExtra("token", AudioTest.this.getIntent().getStringExtra("token"));
                view.getContext().startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Leaving by back ends the polling and frees the microphone too.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.recorder != null) {
            // Nulling the field, as the buttons do, keeps a later check from releasing the same
            // recorder twice.
            this.recorder.release();
            this.recorder = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the code sent by requestRecordPermission is handled.
        if (requestCode != 0) {
            return;
        }
        // An empty array from a cancelled request falls through to the denied branch.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A grant starts capture just as onCreate would have with permission already held.
            startRecording();
        } else {
            // The indefinite snackbar stays until acted on or dismissed; its action leads to
            // Troubleshooting with the session extras instead of asking for permission again.
            Snackbar.make(findViewById(R.id.login_form), LocaleHelper.getString(R.string.bhlvc_record_audio_permission_denied), Snackbar.LENGTH_INDEFINITE).setAction(R.string.bhlvc_retry_session, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // release() ends this recorder for good, as the two buttons do.
                    if (AudioTest.this.recorder != null) {
                        AudioTest.this.recorder.stop();
                        AudioTest.this.recorder.release();
                    }
                    Intent intent = new Intent(v.getContext(), Troubleshooting.class);
                    intent.putExtra("apiKey", AudioTest.this.getIntent().getStringExtra("apiKey"));
                    intent.putExtra("sessionId", AudioTest.this.getIntent().getStringExtra("sessionId"));
                    intent.putExtra("token", AudioTest.this.getIntent().getStringExtra("token"));
                    v.getContext().startActivity(intent);
                }
            }).show();
        }
    }
}
