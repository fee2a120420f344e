/*
 * Combines the quality level and a visibility switch into one warning. The layout shows only when
 * the switch is on and the level is above Low; its text is the High message for High and the Mid
 * message otherwise. Both setters store their value and re-run update, which does nothing until
 * the view exists; onCreateView then applies the stored values.
 */
package com.galmetor.videoroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galmetor.R;

import app.obtafen.LocaleHelper;

/**
 * The warning on a remote video slot when its video quality drops: Mid warns that video may turn
 * off, High that it is off; Low shows nothing.
 */
public class QualityFragment extends Fragment {
    public enum QualityLevel {
        Low,
        Mid,
        High
    }

    private QualityLevel level = QualityLevel.Low;
    private boolean warningVisible;
    private View warningLayout;
    private TextView warningText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_quality, container, false);
        warningLayout = root.findViewById(R.id.quality_warning_layout);
        warningText = root.findViewById(R.id.quality_warning_text);
        update();
        return root;
    }

    @Override
    public void onDestroyView() {
        warningLayout = null;
        super.onDestroyView();
    }

    public void setQualityLevel(QualityLevel level) {
        this.level = level;
        update();
    }

    public void setWarningVisible(boolean visible) {
        warningVisible = visible;
        update();
    }

    public View getWarningLayout() {
        return warningLayout;
    }

    private void update() {
        if (warningLayout == null) {
            return;
        }
        // For example, level Mid with the switch off stays hidden, and level Low with the switch
        // on stays hidden too.
        warningLayout.setVisibility(warningVisible && level != QualityLevel.Low ? View.VISIBLE : View.GONE);
        // The text is set even while the warning is hidden. For Low it holds the Mid message,
        // which is never shown.
        warningText.setText(LocaleHelper.getString(level == QualityLevel.High ? R.string.video_room_quality_high : R.string.video_room_quality_mid));
    }
}
