// Stand-in for the OpenTok SDK's Stream (see Session): a published stream's id, name, connection and
// video type.
package com.opentok.android;

/**
 * Each getter returns its constructor argument unchanged, and the stub keeps no other stream
 * state.
 */
public class Stream {
    public enum StreamVideoType {
        StreamVideoTypeCamera,
        StreamVideoTypeScreen
    }

    private final String streamId;
    private final String name;
    private final Connection connection;
    private final StreamVideoType videoType;

    public Stream(String streamId, String name, Connection connection, StreamVideoType videoType) {
        this.streamId = streamId;
        this.name = name;
        this.connection = connection;
        this.videoType = videoType;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getName() {
        return name;
    }

    public Connection getConnection() {
        return connection;
    }

    public StreamVideoType getStreamVideoType() {
        return videoType;
    }
}
