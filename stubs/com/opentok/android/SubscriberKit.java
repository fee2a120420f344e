// Stand-in for the OpenTok SDK's SubscriberKit (see Session): a remote stream shown in a plain View.
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class SubscriberKit {
    public interface SubscriberListener {
        void onConnected(SubscriberKit subscriber);

        void onDisconnected(SubscriberKit subscriber);

        void onError(SubscriberKit subscriber, OpentokError error);
    }

    public interface VideoListener {
        void onVideoDataReceived(SubscriberKit subscriber);

        void onVideoDisabled(SubscriberKit subscriber, String reason);

        void onVideoEnabled(SubscriberKit subscriber, String reason);

        void onVideoDisableWarning(SubscriberKit subscriber);

        void onVideoDisableWarningLifted(SubscriberKit subscriber);
    }

    public interface AudioLevelListener {
        void onAudioLevelUpdated(SubscriberKit subscriber, float audioLevel);
    }

    private final View view;
    private final Stream stream;
    SubscriberListener subscriberListener;
    VideoListener videoListener;
    private AudioLevelListener audioLevelListener;
    boolean subscribed;
    private boolean subscribeToAudio = true;
    /**
     * Fixed at true with no setter here, while the real subscriber can turn video off with
     * setSubscribeToVideo.
     */
    private final boolean subscribeToVideo = true;

    SubscriberKit(Context context, Stream stream) {
        this.view = new View(context);
        this.stream = stream;
    }

    public void setSubscriberListener(SubscriberListener listener) {
        subscriberListener = listener;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /**
     * Stored but never called here, while the real subscriber reports audio levels to it
     * repeatedly.
     */
    public void setAudioLevelListener(AudioLevelListener listener) {
        audioLevelListener = listener;
    }

    public View getView() {
        return view;
    }

    public Stream getStream() {
        return stream;
    }

    public void setStyle(String key, String value) {
    }

    public boolean getSubscribeToAudio() {
        return subscribeToAudio;
    }

    public void setSubscribeToAudio(boolean subscribeToAudio) {
        this.subscribeToAudio = subscribeToAudio;
    }

    public boolean getSubscribeToVideo() {
        return subscribeToVideo;
    }
}
