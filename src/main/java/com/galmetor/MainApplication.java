/*
 * Keeps a static reference to the application, so getAppContext works from static code. On start
 * it initialises LocaleHelper and creates the shared Iterable client.
 */
package com.galmetor;

import android.app.Application;
import android.content.Context;

public class MainApplication extends Application {

    private static MainApplication instance;
    public com.galmetor.iterable.Iterable iterableClient;
    /**
     * Valid only after onCreate has set instance. Before that, instance is null.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        app.obtafen.LocaleHelper.init(this);
        iterableClient = new com.galmetor.iterable.Iterable(getApplicationContext());
    }
}
