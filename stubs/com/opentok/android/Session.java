// Stand-in for the OpenTok SDK's Session: no video service is reachable here. Its server answers
// plainly on the main looper: connect reports onConnected when the apiKey, sessionId and token are
// all given, and onError (AuthorizationFailure) when one is missing or empty; publish the
// publisher's own onStreamCreated, subscribe the subscriber's onConnected and first video data,
// disconnect onDisconnected. Remote streams, archives and other errors arrive only where a test
// plays them through the app's own listeners.
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class Session {
    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }

    public interface ArchiveListener {
        void onArchiveStarted(Session session, String id, String name);

        void onArchiveStopped(Session session, String id);
    }

    public interface StreamPropertiesListener {
        void onStreamHasAudioChanged(Session session, Stream stream, boolean hasAudio);

        void onStreamHasVideoChanged(Session session, Stream stream, boolean hasVideo);

        void onStreamVideoDimensionsChanged(Session session, Stream stream, int width, int height);

        void onStreamVideoTypeChanged(Session session, Stream stream, Stream.StreamVideoType videoType);
    }

    public static class Builder {
        private final String apiKey;
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.apiKey = apiKey;
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(apiKey, sessionId);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String apiKey;
    private final String sessionId;
    private SessionListener sessionListener;
    private Connection connection;

    Session(String apiKey, String sessionId) {
        this.apiKey = apiKey;
        this.sessionId = sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        sessionListener = listener;
    }

    /**
     * Ignored, so archive events never arrive here, while the real session reports archive starts
     * and stops to this listener.
     */
    public void setArchiveListener(ArchiveListener listener) {
    }

    /**
     * Ignored, while the real session reports changes in a stream's audio, video, dimensions and
     * video type to this listener.
     */
    public void setStreamPropertiesListener(StreamPropertiesListener listener) {
    }

    public String getSessionId() {
        return sessionId;
    }

    public Connection getConnection() {
        return connection;
    }

    public void connect(String token) {
        handler.post(() -> {
            if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(token)) {
                if (sessionListener != null) {
                    sessionListener.onError(this, new OpentokError(OpentokError.ErrorCode.AuthorizationFailure, "Invalid apiKey, sessionId or token", null));
                }
                return;
            }
            connection = new Connection(UUID.randomUUID().toString(), null);
            if (sessionListener != null) {
                sessionListener.onConnected(this);
            }
        });
    }

    /** The own stream starts: its publisher reports onStreamCreated. */
    public void publish(PublisherKit publisher) {
        handler.post(() -> {
            if (connection == null) {
                return;
            }
            publisher.stream = new Stream(UUID.randomUUID().toString(), publisher.getName(), connection, Stream.StreamVideoType.StreamVideoTypeCamera);
            if (publisher.publisherListener != null) {
                publisher.publisherListener.onStreamCreated(publisher, publisher.stream);
            }
        });
    }

    public void unpublish(PublisherKit publisher) {
        Stream stream = publisher.stream;
        publisher.stream = null;
        if (stream != null && publisher.publisherListener != null) {
            handler.post(() -> publisher.publisherListener.onStreamDestroyed(publisher, stream));
        }
    }

    /** The subscriber connects and, when it takes video, receives its first frame. */
    public void subscribe(SubscriberKit subscriber) {
        subscriber.subscribed = true;
        handler.post(() -> {
            if (!subscriber.subscribed) {
                return;
            }
            if (subscriber.subscriberListener != null) {
                subscriber.subscriberListener.onConnected(subscriber);
            }
            if (subscriber.getSubscribeToVideo() && subscriber.videoListener != null) {
                subscriber.videoListener.onVideoDataReceived(subscriber);
            }
        });
    }

    public void unsubscribe(SubscriberKit subscriber) {
        subscriber.subscribed = false;
    }

    /** Nothing renders here, so pausing and resuming the video has nothing to stop or restart. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void disconnect() {
        handler.post(() -> {
            if (connection == null) {
                return;
            }
            connection = null;
            if (sessionListener != null) {
                sessionListener.onDisconnected(this);
            }
        });
    }
}
