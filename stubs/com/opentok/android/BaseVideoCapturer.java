// Stand-in for the OpenTok SDK's camera capturer (see PublisherKit): no camera frames are taken here.
package com.opentok.android;

public class BaseVideoCapturer {
    private boolean capturing = true;
    private boolean destroyed;

    public void stopCapture() {
        capturing = false;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isCaptureStarted() {
        return capturing && !destroyed;
    }
}
