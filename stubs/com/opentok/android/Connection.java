// Stand-in for the OpenTok SDK's Connection (see Session): an id and the data given with the token.
package com.opentok.android;

public class Connection {
    private final String connectionId;
    private final String data;

    public Connection(String connectionId, String data) {
        this.connectionId = connectionId;
        this.data = data;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public String getData() {
        return data;
    }
}
