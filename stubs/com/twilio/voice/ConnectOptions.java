// Stand-in for the Twilio Voice SDK's ConnectOptions (see Voice): the access token of the call.
package com.twilio.voice;

public class ConnectOptions {
    private final String accessToken;

    private ConnectOptions(Builder builder) {
        this.accessToken = builder.accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Keeps only the token; the SDK builder also takes call parameters through params.
     */
    public static class Builder {
        private final String accessToken;

        public Builder(String accessToken) {
            this.accessToken = accessToken;
        }

        public ConnectOptions build() {
            return new ConnectOptions(this);
        }
    }
}
