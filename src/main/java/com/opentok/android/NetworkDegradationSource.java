package com.opentok.android;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The source of a network degradation.
 */
public final class NetworkDegradationSource {

    /**
     * The source of the degradation is local to this client.
     */
    public static final int LOCAL = 2;

    /**
     * The source of the degradation is remote.
     */
    public static final int REMOTE = 3;

    /**
     * Both local and remote, or unclear which side.
     */
    public static final int BOTH_OR_UNCLEAR = 1;

    /**
     * No degradation detected.
     */
    public static final int NONE = 0;

    /**
     * Holds only int constants, so it is never instantiated. The values do not rise with severity:
     * BOTH_OR_UNCLEAR is 1, below LOCAL and REMOTE.
     */
    private NetworkDegradationSource() {}

    /**
     * Marks int values that are one of the source constants above.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Source {}
}
