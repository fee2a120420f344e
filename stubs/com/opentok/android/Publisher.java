// Stand-in for the OpenTok SDK's Publisher and its Builder (see PublisherKit).
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {
    private Publisher(Context context, String name) {
        super(context, name);
    }

    public static class Builder {
        private final Context context;
        private String name;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Ignored here, as is subscriberAudioFallbackEnabled, while the real builder turns these
         * audio-only fallbacks on or off.
         */
        public Builder publisherAudioFallbackEnabled(boolean enabled) {
            return this;
        }

        public Builder subscriberAudioFallbackEnabled(boolean enabled) {
            return this;
        }

        public Publisher build() {
            return new Publisher(context, name);
        }
    }
}
