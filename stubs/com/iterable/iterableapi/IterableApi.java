// Stand-in for the Iterable SDK (Iterable's servers are not reachable here): holds the signed-in
// user and the device token registered for push.
package com.iterable.iterableapi;

public class IterableApi {
    private static final IterableApi INSTANCE = new IterableApi();
    private String userId;
    private String registeredToken;

    public static IterableApi getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        registeredToken = null;
    }

    public void registerDeviceToken(String token) {
        if (userId != null) {
            registeredToken = token;
        }
    }

    public void disablePush() {
        registeredToken = null;
    }

    public String getRegisteredToken() {
        return registeredToken;
    }
}
