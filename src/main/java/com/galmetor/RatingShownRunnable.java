/*
 * Posted to the WebView right after the review flow launches, logging it through the page's
 * bh_client_log.
 */
package com.galmetor;

class RatingShownRunnable implements Runnable {

    final JsBridge jsBridge;

    RatingShownRunnable(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public void run() {
        this.jsBridge.getWebView().loadUrl("javascript:bh_client_log('Shown native android app rating.')");
    }
}
