/*
 * Checks that a video session can be reached. onCreate shows a checking message, builds a session
 * from the apiKey, sessionId and token extras, and connects. The listener then replaces the
 * message: with success, disconnecting at once, or with a failure that includes the error text.
 * onDestroy always disconnects, so leaving the screen during the attempt ends the connection.
 */
package com.galmetor;

import android.os.Bundle;
import android.widget.TextView;

import com.opentok.android.OpentokError;
import com.opentok.android.Session;
import com.opentok.android.Stream;

import app.obtafen.AppUtils;
import app.obtafen.LocaleHelper;

/**
 * Last step of the device check: connects a video session with the apiKey, sessionId and token it
 * was started with and shows whether that worked.
 */
public class NetworkTest extends androidx.appcompat.app.AppCompatActivity implements Session.SessionListener {
    private Session session;
    private TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_test);
        AppUtils.applyEdgeToEdge(this, findViewById(R.id.network_test_layout));
        statusText = findViewById(R.id.network_test_status);
        statusText.setText(LocaleHelper.getString(R.string.bhlvc_network_test_checking));

        // All three values are read as string extras, and a missing one is passed on as null.
        session = new Session.Builder(this, getIntent().getStringExtra("apiKey"), getIntent().getStringExtra("sessionId")).build();
        // The listener is set before connect, so no connection event can arrive before this
        // activity is listening.
        session.setSessionListener(this);
        session.connect(getIntent().getStringExtra("token"));
    }

    @Override
    protected void onDestroy() {
        session.disconnect();
        super.onDestroy();
    }

    @Override
    public void onConnected(Session session) {
        statusText.setText(LocaleHelper.getString(R.string.bhlvc_network_test_success));
        // Only reachability is being tested, so the session is dropped as soon as it connects.
        session.disconnect();
    }

    @Override
    public void onError(Session session, OpentokError error) {
        statusText.setText(LocaleHelper.getString(R.string.bhlvc_network_test_failure, error.getMessage()));
    }

    @Override
    public void onDisconnected(Session session) {
    }

    @Override
    public void onStreamReceived(Session session, Stream stream) {
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {
    }
}
