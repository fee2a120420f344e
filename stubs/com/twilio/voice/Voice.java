// Stand-in for the Twilio Voice SDK's entry point (Twilio's voice service is not reachable here):
// connect places the call, which answers plainly through Call.
package com.twilio.voice;

import android.content.Context;

public abstract class Voice {
    public static Call connect(Context context, ConnectOptions options, Call.Listener listener) {
        // Ignores context, which the SDK uses for audio.
        Call call = new Call(options.getAccessToken(), listener);
        call.connect();
        return call;
    }
}
