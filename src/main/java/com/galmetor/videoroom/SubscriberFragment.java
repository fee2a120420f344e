/*
 * Labels a remote video slot and forwards its audio button to the hosting activity, which must
 * implement SubscriberListener or onAttach throws a ClassCastException. Overlay visibility takes
 * two steps: setOverlayVisible only records it, and updateOverlay applies it to the view if one
 * exists. onCreateView applies the last recorded value.
 */
package com.galmetor.videoroom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galmetor.R;

import app.obtafen.LocaleHelper;

/**
 * The overlay on one remote video slot, named by the "subscriberType" argument, with a button that
 * turns the remote audio on or off through the hosting activity.
 */
public class SubscriberFragment extends Fragment {
    public interface SubscriberListener {
        void toggleSubscriberAudio();
    }

    private SubscriberListener listener;
    private View overlay;
    private boolean overlayVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (SubscriberListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_subscriber, container, false);
        overlay = root.findViewById(R.id.subscriber_overlay);
        // requireArguments throws when the fragment has no arguments. A missing key gives null,
        // which falls through to the screen share label, as does any role other than COUNSELOR and
        // CLIENT.
        VideoRoom.SubscriberRole role = (VideoRoom.SubscriberRole) requireArguments().getSerializable("subscriberType");
        ((TextView) root.findViewById(R.id.subscriber_name)).setText(LocaleHelper.getString(
                role == VideoRoom.SubscriberRole.COUNSELOR ? R.string.video_room_counselor
                        : role == VideoRoom.SubscriberRole.CLIENT ? R.string.video_room_client : R.string.video_room_screen_share));
        root.findViewById(R.id.subscriber_audio_button).setOnClickListener(v -> listener.toggleSubscriberAudio());
        updateOverlay();
        return root;
    }

    @Override
    public void onDestroyView() {
        overlay = null;
        super.onDestroyView();
    }

    public void setOverlayVisible(boolean visible) {
        // Leaves the view as it is, so updateOverlay has to follow for the change to show.
        overlayVisible = visible;
    }

    /** Shows or hides the overlay as last set. */
    public void updateOverlay() {
        if (overlay != null) {
            overlay.setVisibility(overlayVisible ? View.VISIBLE : View.GONE);
        }
    }
}
