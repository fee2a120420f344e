/*
 * Shows whether the call is being recorded. updateState sets the text and ties visibility to the
 * recording state, so a start shows the header and a stop hides it. toggleHeader and the delayed
 * hide change only visibility. The shown flag is kept even when there is no view and is applied
 * once one exists.
 */
package com.galmetor.videoroom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galmetor.R;

import app.obtafen.LocaleHelper;

/**
 * The header above the call: says whether the session is being recorded. Shown, it hides itself a
 * few seconds after scheduleHide.
 */
public class HeaderFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hide = () -> setHeaderVisible(false);
    private View headerLayout;
    private TextView stateText;
    private boolean shown;
    private boolean recording;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_header, container, false);
        headerLayout = root.findViewById(R.id.header_layout);
        stateText = root.findViewById(R.id.header_state_text);
        // Re-creating the view replays the last recording state. The header comes back visible
        // exactly when recording, whatever shown was before.
        updateState(recording);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending hide so it cannot change shown after the view is gone.
        handler.removeCallbacks(hide);
        headerLayout = null;
        super.onDestroyView();
    }

    public void toggleHeader() {
        setHeaderVisible(!shown);
    }

    public boolean isShown() {
        return shown;
    }

    public View getHeaderLayout() {
        return headerLayout;
    }

    /** Shows the header with the recording line while the session is archived, and hides it after. */
    public void updateState(boolean archiving) {
        recording = archiving;
        if (stateText != null) {
            stateText.setText(LocaleHelper.getString(archiving ? R.string.video_room_recording : R.string.video_room_not_recording));
        }
        setHeaderVisible(archiving);
    }

    public void setHeaderVisible(boolean visible) {
        shown = visible;
        if (headerLayout != null) {
            headerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void scheduleHide() {
        handler.removeCallbacks(hide);
        // Uses the controls' delay, so a header and controls scheduled together disappear
        // together.
        handler.postDelayed(hide, ControlsFragment.HIDE_DELAY_MS);
    }
}
