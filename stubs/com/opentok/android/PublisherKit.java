// Stand-in for the OpenTok SDK's PublisherKit (see Session): the own camera and microphone stream.
// Its view is a plain View; video changes and network conditions arrive only where a test plays
// them through getVideoListener and onNetworkCondition.
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class PublisherKit {
    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError error);
    }

    public interface VideoListener {
        void onVideoDisabled(PublisherKit publisher, String reason);

        void onVideoEnabled(PublisherKit publisher, String reason);

        void onVideoDisableWarning(PublisherKit publisher);

        void onVideoDisableWarningLifted(PublisherKit publisher);
    }

    /** This publisher's estimated network condition and where a degradation comes from. */
    public interface NetworkConditionListener {
        void onNetworkConditionChanged(PublisherKit publisher, TransportStats stats, @NetworkDegradationSource.Source int source);
    }

    private final View view;
    private final String name;
    private final BaseVideoCapturer capturer = new BaseVideoCapturer();
    PublisherListener publisherListener;
    private VideoListener videoListener;
    private NetworkConditionListener networkConditionListener;
    Stream stream;
    private boolean publishAudio = true;
    private boolean publishCaptions;
    private int cameraId;

    PublisherKit(Context context, String name) {
        this.view = new View(context);
        this.name = name;
    }

    public void setPublisherListener(PublisherListener listener) {
        publisherListener = listener;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /** For a test that plays the SDK turning this publisher's video off or on. */
    public VideoListener getVideoListener() {
        return videoListener;
    }

    public void setNetworkConditionListener(NetworkConditionListener listener) {
        networkConditionListener = listener;
    }

    /** For a test: the SDK's estimate of this publisher's network. */
    public void onNetworkCondition(TransportStats stats, @NetworkDegradationSource.Source int source) {
        if (networkConditionListener != null) {
            networkConditionListener.onNetworkConditionChanged(this, stats, source);
        }
    }

    public View getView() {
        return view;
    }

    public String getName() {
        return name;
    }

    public Stream getStream() {
        return stream;
    }

    /**
     * Ignored here, while the real publisher applies the style, such as how its video is scaled in
     * the view.
     */
    public void setStyle(String key, String value) {
    }

    public BaseVideoCapturer getCapturer() {
        return capturer;
    }

    public void setPublishAudio(boolean publishAudio) {
        this.publishAudio = publishAudio;
    }

    public boolean getPublishAudio() {
        return publishAudio;
    }

    public void setPublishCaptions(boolean publishCaptions) {
        this.publishCaptions = publishCaptions;
    }

    public int getCameraId() {
        return cameraId;
    }

    /**
     * Only stored here, while the real publisher switches to that camera.
     */
    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }
}
