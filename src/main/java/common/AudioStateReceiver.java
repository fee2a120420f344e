/*
 * Reads the SCO audio state from the broadcast and switches SCO routing on when it reports
 * connected and off when it reports disconnected. Other states, including a broadcast without the
 * extra, which defaults to the error state, change nothing.
 */
package common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Below API 31, keeps call audio on Bluetooth SCO while its link is up and takes it back when the
 * link drops (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED).
 */
public class AudioStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
        if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
            audioManager.setBluetoothScoOn(true);
        } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
            audioManager.setBluetoothScoOn(false);
        }
    }
}
