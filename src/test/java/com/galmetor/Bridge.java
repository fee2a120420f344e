/*
 * Builds MainActivity through its full create, start and resume steps and pulls out the JavaScript
 * interface that the page calls as "Android", so bridge tests call the same object the page would.
 */
package com.galmetor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/** Starts MainActivity as the launcher does and reaches its page bridge. */
public final class Bridge {
    private Bridge() {
    }

    public static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static JsBridge of(MainActivity activity) {
        // The bridge is found on the WebView's shadow by the interface name it was registered
        // under; the cast fails if another type is registered there.
        return (JsBridge) shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("Android");
    }

    /** The Intent that a bridge call starts, as the page makes it. */
    public static Intent startedBy(Consumer<JsBridge> call) {
        // Each call builds a fresh MainActivity, then reads the next Intent recorded by the
        // application's shadow.
        call.accept(of(main()));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
