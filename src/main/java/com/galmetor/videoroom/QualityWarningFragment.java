/*
 * Follows the publisher's network condition reports. A warning shows only while the condition is
 * warning or critical and the source is local or unclear, so trouble on the remote side alone is
 * never shown here. Each report stores condition and source and re-runs update, which waits for a
 * view. The starting values, unknown and none, keep the warning hidden until attachSession has
 * been called and a report arrives.
 */
package com.galmetor.videoroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galmetor.R;
import com.opentok.android.NetworkDegradationSource;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.TransportStats;

import app.obtafen.LocaleHelper;

/**
 * Warns this user about their own connection: shown while the publisher's network is critical or
 * in warning and the degradation is not only on the remote side.
 */
public class QualityWarningFragment extends Fragment implements PublisherKit.NetworkConditionListener {
    private View warningLayout;
    private TextView warningText;
    private int condition = TransportStats.NETWORK_CONDITION_UNKNOWN;
    private int source = NetworkDegradationSource.NONE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_quality_warning, container, false);
        warningLayout = root.findViewById(R.id.own_quality_warning_layout);
        warningText = root.findViewById(R.id.own_quality_warning_text);
        update();
        return root;
    }

    @Override
    public void onDestroyView() {
        warningLayout = null;
        super.onDestroyView();
    }

    /** Follows the network condition of the publisher that this session publishes. */
    public void attachSession(Session session, Publisher publisher) {
        publisher.setNetworkConditionListener(this);
    }

    @Override
    public void onNetworkConditionChanged(PublisherKit publisher, TransportStats stats, int source) {
        this.condition = stats.networkCondition;
        // Both values are stored before update runs, so it always reads a matching condition and
        // source.
        this.source = source;
        update();
    }

    private void update() {
        if (warningLayout == null) {
            return;
        }
        boolean poor = condition == TransportStats.NETWORK_CONDITION_CRITICAL || condition == TransportStats.NETWORK_CONDITION_WARNING;
        // For example, CRITICAL from LOCAL shows the critical text, while WARNING from a
        // remote-only source stays hidden even though the warning text is set.
        boolean own = source == NetworkDegradationSource.LOCAL || source == NetworkDegradationSource.BOTH_OR_UNCLEAR;
        warningLayout.setVisibility(poor && own ? View.VISIBLE : View.GONE);
        // Any condition other than critical gets the warning text, so the text is always set even
        // when it is hidden.
        warningText.setText(LocaleHelper.getString(condition == TransportStats.NETWORK_CONDITION_CRITICAL
                ? R.string.video_room_own_network_critical : R.string.video_room_own_network_warning));
    }
}
