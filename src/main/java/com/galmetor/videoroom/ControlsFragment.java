/*
 * Forwards the three buttons to the hosting activity, which must implement ControlsListener or
 * onAttach throws a ClassCastException. The visible flag is the source of truth and survives
 * re-creating the view. showControls always records it but only applies it while a layout exists,
 * and onCreateView re-applies it. scheduleHide queues a single hide on the main thread, and
 * calling it again restarts the delay.
 */
package com.galmetor.videoroom;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galmetor.R;

/**
 * The call's control bar: camera, microphone and end call, each handed to the hosting activity.
 * Shown controls hide themselves a few seconds after scheduleHide.
 */
public class ControlsFragment extends Fragment {
    /**
     * Five seconds. HeaderFragment uses the same value, so header and controls scheduled together
     * hide together.
     */
    static final long HIDE_DELAY_MS = 5000;

    public interface ControlsListener {
        void onVideoToggle();

        void onAudioToggle();

        void onEndCall();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hide = () -> showControls(false);
    private ControlsListener listener;
    private View controlsLayout;
    private boolean visible = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (ControlsListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_controls, container, false);
        controlsLayout = root.findViewById(R.id.controls_layout);
        root.findViewById(R.id.controls_camera).setOnClickListener(v -> listener.onVideoToggle());
        root.findViewById(R.id.controls_microphone).setOnClickListener(v -> listener.onAudioToggle());
        root.findViewById(R.id.controls_end_call).setOnClickListener(v -> listener.onEndCall());
        showControls(visible);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Cancelled so that a pending hide cannot flip the stored state to hidden after the view
        // is gone. Clearing the layout then keeps showControls away from the old view.
        handler.removeCallbacks(hide);
        controlsLayout = null;
        super.onDestroyView();
    }

    public boolean areControlsVisible() {
        return visible;
    }

    public void toggleControls() {
        showControls(!visible);
    }

    public void showControls(boolean show) {
        visible = show;
        if (controlsLayout != null) {
            controlsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void scheduleHide() {
        // Removing first keeps at most one hide queued. Calling at 0 s and again at 3 s hides at 8
        // s, not at 5 s.
        handler.removeCallbacks(hide);
        handler.postDelayed(hide, HIDE_DELAY_MS);
    }

    public View getControlsLayout() {
        return controlsLayout;
    }
}
