/*
 * Posted to the WebView when the review request fails, logging the error through the page's
 * bh_client_log.
 */
package com.galmetor;

class RatingErrorRunnable implements Runnable {

    final JsBridge jsBridge;

    RatingErrorRunnable(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public void run() {
        this.jsBridge.getWebView().loadUrl("javascript:bh_client_log('Error in showing native android app rating.')");
    }
}
