/*
 * Shows a help screen with three fixed hints, for camera, microphone and network. Each hint is set
 * through LocaleHelper, so it follows the language chosen in the app rather than the device's.
 * Nothing on the screen reacts to input; it only shows text.
 */
package com.galmetor;

import android.os.Bundle;
import android.widget.TextView;

import app.obtafen.AppUtils;
import app.obtafen.LocaleHelper;

/**
 * Tells what to check when the camera, the microphone or the network fails the device check.
 */
public class Troubleshooting extends androidx.appcompat.app.AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_troubleshooting);
        AppUtils.applyEdgeToEdge(this, findViewById(R.id.troubleshooting_layout));
        ((TextView) findViewById(R.id.troubleshooting_camera)).setText(LocaleHelper.getString(R.string.bhlvc_troubleshooting_camera));
        ((TextView) findViewById(R.id.troubleshooting_microphone)).setText(LocaleHelper.getString(R.string.bhlvc_troubleshooting_microphone));
        ((TextView) findViewById(R.id.troubleshooting_network)).setText(LocaleHelper.getString(R.string.bhlvc_troubleshooting_network));
    }
}
