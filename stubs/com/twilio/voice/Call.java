// Stand-in for the Twilio Voice SDK's Call (see Voice). The server answers plainly on the main
// looper: a call with an access token connects and reports onConnected, one without fails with
// onConnectFailure; disconnect reports onDisconnected with no error. Other failures, reconnects
// and quality warnings arrive only where a test plays them.
package com.twilio.voice;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Set;

public class Call {
    /**
     * Only three states here; the SDK's State also has RINGING and RECONNECTING, which this stub
     * never reaches.
     */
    public enum State {
        CONNECTING,
        CONNECTED,
        DISCONNECTED
    }

    public enum CallQualityWarning {
        CONSTANT_AUDIO_INPUT_LEVEL,
        HIGH_JITTER,
        HIGH_PACKET_LOSS,
        HIGH_RTT,
        LOW_MOS
    }

    public interface Listener {
        void onConnectFailure(Call call, CallException callException);

        void onRinging(Call call);

        void onConnected(Call call);

        void onReconnecting(Call call, CallException callException);

        void onReconnected(Call call);

        void onDisconnected(Call call, CallException callException);

        void onCallQualityWarningsChanged(Call call, Set<CallQualityWarning> currentWarnings, Set<CallQualityWarning> previousWarnings);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String accessToken;
    private final Listener listener;
    private State state = State.CONNECTING;
    private boolean muted;

    Call(String accessToken, Listener listener) {
        this.accessToken = accessToken;
        this.listener = listener;
    }

    void connect() {
        handler.post(() -> {
            if (state != State.CONNECTING) {
                return;
            }
            if (TextUtils.isEmpty(accessToken)) {
                state = State.DISCONNECTED;
                listener.onConnectFailure(this, new CallException(20101, "Invalid access token"));
            } else {
                state = State.CONNECTED;
                listener.onConnected(this);
            }
        });
    }

    /** The token the call was placed with (what the voice server authorises it by). */
    public String getAccessToken() {
        return accessToken;
    }

    public State getState() {
        return state;
    }

    public void disconnect() {
        if (state == State.DISCONNECTED) {
            return;
        }
        state = State.DISCONNECTED;
        handler.post(() -> listener.onDisconnected(this, null));
    }

    public void mute(boolean mute) {
        // Only records the flag, unlike the SDK, which also stops sending microphone audio.
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }
}
