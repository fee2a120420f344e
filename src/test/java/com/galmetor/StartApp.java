/*
 * Launches the app the way a launcher would, as a JUnit test so that Robolectric supplies the
 * Android runtime, and reports what came up. The package manager's launch intent names the
 * activity class, which is built from that intent and taken through setup. The WebView's shadow
 * then gives the last loaded URL and, by reflection, its JavaScript interfaces. Last, the decor
 * view is drawn into a bitmap and written out as PNG.
 */
package com.galmetor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * The README's start command: runs the app in Robolectric, its host here. MainApplication and the
 * manifest's launcher activity are created and resumed; the URL the WebView was asked to load and
 * its JavaScript interfaces are printed, and the window is saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage returns null when no activity is declared as launcher, and the
        // next line would then throw NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity, so a bad
        // manifest entry fails here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its content view and window exist before any view is read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        WebView webView = activity.findViewById(R.id.webView);
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Launcher activity: " + launcher.getName());
        System.out.println("WebView loads: " + shadowOf(webView).getLastLoadedUrl());
        // The shadow keeps the interfaces in a private field with this name. The loop prints each
        // key next to the class of its value.
        Field interfaces = shadowOf(webView).getClass().getDeclaredField("javascriptInterfaces");
        interfaces.setAccessible(true);
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) interfaces.get(shadowOf(webView))).entrySet()) {
            System.out.println("JavaScript interface: " + entry.getKey() + " -> " + entry.getValue().getClass().getName());
        }

        View window = activity.getWindow().getDecorView();
        // If the decor view has a width or height of 0, createBitmap throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if no target
        // directory exists there.
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved as " + png.getAbsolutePath());
    }
}
