package com.opentok.android;

import android.util.SparseArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Represents the current estimated bandwidth of a peer connection
 */
public class TransportStats {
    /**
     * An unknown transport condition.
     */
    public static final int NETWORK_CONDITION_UNKNOWN = 0;

    /**
     * A critical network condition.
     */
    public static final int NETWORK_CONDITION_CRITICAL = 1;

    /**
     * A warning network condition.
     */
    public static final int NETWORK_CONDITION_WARNING = 2;

    /**
     * A fair network condition.
     */
    public static final int NETWORK_CONDITION_FAIR = 3;

    /**
     * A good network condition.
     */
    public static final int NETWORK_CONDITION_GOOD = 4;

    /**
     * An excellent network condition.
     */
    public static final int NETWORK_CONDITION_EXCELLENT = 5;

    /** An unknown reason for the network condition. */
    public static final String NETWORK_CONDITION_REASON_UNKNOWN = "unknown";

    /** There is no reason for the network condition. */
    public static final String NETWORK_CONDITION_REASON_NONE = "none";

    /** The packet loss is high/bad. */
    public static final String NETWORK_CONDITION_REASON_PACKET_LOSS = "packet_loss";

    /** The bandwidth is low/bad. */
    public static final String NETWORK_CONDITION_REASON_BANDWIDTH = "bandwidth";

    // Maps native reason codes to reason strings
    private static final SparseArray<String> NETWORK_REASON_MAP = new SparseArray<String>() {{
        // Only codes 0 to 3 are mapped. Their order differs from the declaration order of the
        // strings: 1 is unknown, 2 is bandwidth.
        put(0, NETWORK_CONDITION_REASON_NONE);
        put(1, NETWORK_CONDITION_REASON_UNKNOWN);
        put(2, NETWORK_CONDITION_REASON_BANDWIDTH);
        put(3, NETWORK_CONDITION_REASON_PACKET_LOSS);
    }};

    /**
     * Any unmapped code, such as a negative one or one above 3, yields "unknown" rather than null.
     * This path therefore never sets a null reason.
     */
    private static String getReasonForCodeJNI(int code) {
        String result = NETWORK_REASON_MAP.get(code);
        if (result != null)
            return result;
        else
            return NETWORK_CONDITION_REASON_UNKNOWN;
    }

    /**
     * The current estimated bandwidth of the peer connection.
     */
    public long connectionEstimatedBandwidth;

    /**
     * The current state of the network.
     */
    public @NetworkCondition int networkCondition;

    /**
     * The reason for the current state of the network.
     */
    public String networkConditionReason;

    /**
     * Stores the reason string as given, without checks, so it may be null. networkCondition is
     * not checked against the NETWORK_CONDITION constants either.
     */
    public TransportStats(long connectionEstimatedBandwidth,
                          int networkCondition,
                          String networkConditionReason) {
        this.connectionEstimatedBandwidth = connectionEstimatedBandwidth;
        this.networkCondition = networkCondition;
        this.networkConditionReason = networkConditionReason;
    }

    /**
     * Converts a native int reason code into a reason string. For example, 3 becomes "packet_loss"
     * and 7 becomes "unknown".
     */
    TransportStats(long connectionEstimatedBandwidth,
                          int networkCondition,
                          int networkConditionReason) {
        this.connectionEstimatedBandwidth = connectionEstimatedBandwidth;
        this.networkCondition = networkCondition;
        this.networkConditionReason = getReasonForCodeJNI(networkConditionReason);
    }

    /**
     * Marks int values that are one of the network condition constants above.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetworkCondition {}
}
