/*
 * Keeps one lazily created instance per process around the system AudioManager. end sets the mode
 * back to normal, turns the speaker off and unmutes the microphone. release does the same and
 * clears the instance, so the next getInstance builds a new one.
 */
package session;

import android.content.Context;
import android.media.AudioManager;

/**
 * The device's audio session for a call: end() gives the audio mode, speaker and microphone back
 * to normal use; release() does the same and drops this manager.
 */
public class SessionManager {
    private static SessionManager instance;
    private final AudioManager audioManager;

    private SessionManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the shared instance does not keep the
            // caller's activity alive.
            instance = new SessionManager(context.getApplicationContext());
        }
        return instance;
    }

    public void end() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMicrophoneMute(false);
    }

    public void release() {
        end();
        synchronized (SessionManager.class) {
            instance = null;
        }
    }
}
