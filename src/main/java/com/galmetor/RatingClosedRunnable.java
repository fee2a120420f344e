/*
 * Posted to the WebView when the review flow completes, logging the close through the page's
 * bh_client_log.
 */
package com.galmetor;

class RatingClosedRunnable implements Runnable {

    final JsBridge jsBridge;

    RatingClosedRunnable(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public void run() {
        this.jsBridge.getWebView().loadUrl("javascript:bh_client_log('Closed native android app rating.')");
    }
}
