/*
 * Fragment that draws the session-snap entry point, banner and footer inside the video room and
 * keeps them in step with the server. onCreate reads the enabled flag, client role, notice flag,
 * room id and CSRF token from the arguments. onViewCreated binds the views, draws them for the
 * current enabled state, and shows the banner and container only for a client who should see the
 * notice. The same 20 s pollTask cycle runs while the fragment is enabled and resumed, on the host
 * VideoRoom's handler when there is one, and resets the UI when the server reports the feature
 * off. Clicks go through onClick to close, expand or turn off the notice, and the banner's bottom
 * margin follows the screen orientation.
 */
package app.obtafen;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galmetor.R;
import com.galmetor.videoroom.VideoRoom;

import app.net.ApiClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRoomObtaFenFragment extends Fragment
        implements View.OnClickListener {

    // Whether the feature is on
    boolean enabled = false;

    // Whether the notice is shown
    boolean showNotice = false;

    // Whether the user is a client
    boolean isClient = false;

    // Video room id
    String roomId = "";

    // CSRF token
    String csrfToken = "";

    // When true, the entry point stays after the notice is dismissed
    boolean noticeHeld = false;

    // Whether the V1 UI is used
    boolean obtaFenV1 = false;

    // Whether the banner is shown
    boolean showBanner = false;

    // Handler used for polling
    Handler handler;
    /**
     * View fields stay null until onViewCreated binds them, so the update and visibility methods
     * must run after it.
     */
    private LinearLayout containerLayout;
    private ImageView iconView;
    private TextView titleText;
    private Button actionButton;
    private View dividerView;
    private LinearLayout bodyLayout;
    private Button dismissButton;
    private LinearLayout bannerLayout;
    private Button statusButton;
    private TextView captionText;
    private Button leaveButton;
    private Button keepButton;
    private Button footerButton;
    private LinearLayout footerLayout;
    private Button gotItButton;
    private Button secondaryButton;

    // Periodic check
    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // The check waits for the server, so it runs off the main thread and its answer comes
            // back through the handler. Only a true "disabled" stops the cycle. Otherwise the next
            // check is 20 s later, unless stopPolling ran while this check waited.
            new Thread(() -> {
                final boolean disabled = checkSessionDisabled();
                getHandler().post(() -> {
                    if (disabled) {
                        // This only clears enabled and redraws; nothing reschedules, so the cycle
                        // ends here.
                        resetState();
                    } else if (enabled && isResumed()) {
                        startPolling();
                    }
                });
            }).start();
        }
    };

    /**
     * True only when the disabled field reads as true; a null reply or an unreadable field counts
     * as not disabled and keeps the cycle going.
     */
    private boolean checkSessionDisabled() {
        // Asks whether the feature has been turned off
        Map<String, String> params = new HashMap<>();
        params.put("video_room_id", roomId);
        params.put("csrf_token", csrfToken);

        JSONObject response = new ApiClient().getJson(
                "https://www.service.example/api/session-snap/is-feature-disabled-for-session",
                params);
        if (response == null) {
            return false;
        }
        try {
            return response.getBoolean("disabled");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Redraws the banner buttons, icon and title for off; the visibility of the banner, container,
     * body and footer is left unchanged.
     */
    private void resetState() {
        enabled = false;
        updateActionButtons(false);
        updateIconBackground(false);
        updateTitleAndButton(false);
    }

    /**
     * Inside a VideoRoom the host's handler is used, so the checks share its queue; otherwise,
     * including after detach when getActivity is null, the fragment creates its own main-looper
     * handler once and keeps it.
     */
    private Handler getHandler() {
        FragmentActivity activity = getActivity();
        if (activity instanceof VideoRoom) {
            return ((VideoRoom) activity).getHandler();
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private boolean isBodyVisible() {
        return bodyLayout.getVisibility() == View.VISIBLE;
    }

    private void hideFooter() {
        setFooterVisible(false);
    }

    /**
     * Runs from the session_snap_got_it_button: hides the footer, resets locally, then asks the
     * server to disable with enable set to false.
     */
    private void dismissNotice() {
        setFooterVisible(false);
        resetState();
        sendDisableRequest();
    }

    private void sendDisableRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("enable", "false");
        params.put("csrf_token", csrfToken);

        new ApiClient().postJson(
                "https://www.service.example/api/session-snap/client-mobile-disable",
                params);
    }

    /**
     * Records that the client acknowledged the notice, using a fixed activity name and fixed
     * flags.
     */
    private void sendGotItActivity() {
        Map<String, String> params = new HashMap<>();
        params.put("activity", "CLI_clicked_session_snap_notice_got_it");
        params.put("remove", "0");
        params.put("account_level", "0");
        params.put("csrf_token", csrfToken);

        new ApiClient().postJson(
                "https://www.service.example/api/set_client_activity/",
                params);
    }

    private void setBannerVisible(boolean visible) {
        bannerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The orientation margin is applied again on every call, so a banner shown after a
        // rotation still gets the right offset.
        updateBannerMargin(getResources().getConfiguration().orientation);
    }

    private void setFooterVisible(boolean visible) {
        footerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setBodyVisible(boolean visible) {
        bodyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setContainerVisible(boolean visible) {
        containerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs from the leave button: shows the container and the footer and leaves the body as it is.
     */
    private void showNotice() {
        setContainerVisible(true);
        setFooterVisible(true);
    }

    /**
     * Runs from the keep and footer buttons: hides the banner, records the acknowledgement, and
     * collapses the container and body unless noticeHeld keeps the entry point.
     */
    private void closeNotice() {
        setBannerVisible(false);
        sendGotItActivity();
        if (!noticeHeld) {
            setContainerVisible(false);
            setBodyVisible(false);
        }
    }

    /**
     * Runs from the dismiss button: collapses the body and shows the container and footer; unlike
     * dismissNotice, it sends nothing to the server.
     */
    private void expandNotice() {
        setBodyVisible(false);
        setContainerVisible(true);
        setFooterVisible(true);
    }

    private void toggleBody() {
        // Tapping the container while the body is visible does nothing; while the body is hidden,
        // the tap shows the body and hides the container.
        if (bodyLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (isBodyVisible()) {
            setBodyVisible(false);
            setContainerVisible(true);
        } else {
            setBodyVisible(true);
            setContainerVisible(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments leave every field at the default set where it is declared.
        if (args != null) {
            enabled = args.getBoolean("enabled", false);
            isClient = args.getBoolean("isClient", false);
            showNotice = args.getBoolean("showNotice", false);
            roomId = args.getString("roomId", "");
            csrfToken = args.getString("csrfToken", "");
            obtaFenV1 = args.getBoolean("showSessionSnapV1UI", false);
        }
        if (enabled) {
            // The first check is scheduled 20 s out.
            startPolling();
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.videoroom_session_snap, container, false);
    }

    @Override
    public void onDestroyView() {
        stopPolling();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A paused fragment has no queued checks; a check already waiting on the server does not
        // reschedule, because pollTask tests isResumed.
        stopPolling();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (enabled) {
            startPolling();
        }
    }

    /**
     * Sets whether the entry point stays after the notice is dismissed
     **/
    public void setKeepOpen(boolean keepOpen) {
        // Unlike the hold in the client fragment, this shows or hides the container at once even
        // while the banner is showing; releasing the hold also collapses an open body.
        this.noticeHeld = keepOpen;
        setContainerVisible(keepOpen);
        if (!keepOpen && isBodyVisible()) {
            setBodyVisible(false);
        }
    }

    /**
     * Sets up the default state
     **/
    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        containerLayout = v.findViewById(R.id.session_snap_container);
        // The container itself is clickable, and onClick uses it to toggle the body.
        containerLayout.setOnClickListener(this);
        iconView = v.findViewById(R.id.session_snap_icon);
        bodyLayout = v.findViewById(R.id.session_snap_body);
        actionButton = v.findViewById(R.id.session_snap_toggle_button);
        titleText = v.findViewById(R.id.session_snap_title);
        dividerView = v.findViewById(R.id.session_snap_divider);
        dismissButton = v.findViewById(R.id.session_snap_dismiss_button);
        dismissButton.setOnClickListener(this);
        dismissButton.setText(LocaleHelper.getString(R.string.session_snap_turn_off_button));

        bannerLayout = v.findViewById(R.id.session_snap_banner);
        statusButton = v.findViewById(R.id.session_snap_status_button);
        captionText = v.findViewById(R.id.session_snap_caption);
        leaveButton = v.findViewById(R.id.session_snap_leave_button);
        leaveButton.setOnClickListener(this);
        keepButton = v.findViewById(R.id.session_snap_keep_button);
        keepButton.setOnClickListener(this);
        footerButton = v.findViewById(R.id.session_snap_gotit_button);
        footerButton.setOnClickListener(this);
        footerButton.setText(LocaleHelper.getString(R.string.session_snap_close));
        footerLayout = v.findViewById(R.id.session_snap_footer);

        gotItButton = v.findViewById(R.id.session_snap_got_it_button);
        gotItButton.setText(LocaleHelper.getString(R.string.session_snap_auto_disclaimer_turn_off));
        gotItButton.setOnClickListener(this);
        secondaryButton = v.findViewById(R.id.session_snap_secondary_button);
        secondaryButton.setOnClickListener(this);
        secondaryButton.setText(LocaleHelper.getString(R.string.session_snap_close));
        TextView feature = v.findViewById(R.id.session_snap_footer_feature);
        feature.setText(LocaleHelper.getString(R.string.session_snap_disclaimer_dialog_2));
        TextView header = v.findViewById(R.id.session_snap_header);
        header.setText(LocaleHelper.getString(R.string.obtafen_text) + "\n\n" + LocaleHelper.getString(R.string.obtafen_text_2));


        // The order of these calls does not matter, since each one sets its own views from the
        // same enabled value.
        updateIconBackground(enabled);
        updateTitleAndButton(enabled);
        updateActionButtons(enabled);

        boolean visible = isClient && showNotice;
        // showBanner records whether the notice applies; for example, a non-client gets false, and
        // the banner and container both start hidden.
        showBanner = visible;
        setBannerVisible(visible);
        setContainerVisible(showBanner);
    }
    /**
     * Picks the caption and the action icon; the dismiss button exists only while enabled.
     */
    public void updateTitleAndButton(boolean enabled) {
        titleText.setText(LocaleHelper.getString(enabled
                ? R.string.session_snap_disclaimer_caption_on
                : R.string.session_snap_disclaimer_caption_off));
        actionButton.setBackgroundResource(enabled
                ? R.drawable.ic_session_snap_on
                : R.drawable.ic_session_snap_off);
        dismissButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Updates the banner's buttons and text
     **/
    public void updateActionButtons(boolean enabled) {
        statusButton.setBackgroundResource(enabled
                ? R.drawable.ic_session_snap_on
                : R.drawable.ic_session_snap_off);
        captionText.setText(getString(enabled
                ? R.string.session_snap_notification_text_on_small
                : R.string.session_snap_notification_text_off_small));
        // When enabled, the divider and the leave and keep buttons show and the footer button
        // hides; when disabled, only the footer button of the four shows.
        dividerView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        leaveButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        leaveButton.setText(LocaleHelper.getString(R.string.session_snap_turn_off_button));
        keepButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        keepButton.setText(LocaleHelper.getString(R.string.session_snap_intro_start_button_text));
        footerButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
        footerButton.setText(LocaleHelper.getString(R.string.session_snap_close));
    }

    /**
     * Updates the icon background
     **/
    public void updateIconBackground(boolean enabled) {
        iconView.setBackgroundResource(enabled
                ? R.drawable.ic_session_snap_on
                : R.drawable.ic_session_snap_off);
    }

    /**
     * Click handling
     **/
    @Override
    public void onClick(View view) {
        // The keep and footer buttons share closeNotice; session_snap_got_it_button turns the
        // feature off, the dismiss button expands the notice, the container toggles the body,
        // leave shows the footer and the secondary button hides it.
        switch (view.getId()) {
            case R.id.session_snap_got_it_button:
                dismissNotice();
                return;
            case R.id.session_snap_keep_button:
            case R.id.session_snap_gotit_button:
                closeNotice();
                return;
            case R.id.session_snap_dismiss_button:
                expandNotice();
                return;
            case R.id.session_snap_container:
                toggleBody();
                return;
            case R.id.session_snap_leave_button:
                showNotice();
                return;
            case R.id.session_snap_secondary_button:
                hideFooter();
                return;
            default:
                return;
        }
    }

    public void updateBannerMargin(int orientation) {
        // The cast requires the banner's parent to give it margin layout params.
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) bannerLayout.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 200 dp in portrait and 50 dp in landscape, scaled by screen density and truncated;
            // at density 2.625 that is 525 px and 131 px, and any other orientation value keeps
            // the current margin.
            p.bottomMargin = (int) (200 * getResources().getDisplayMetrics().density);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            p.bottomMargin = (int) (50 * getResources().getDisplayMetrics().density);
        }
        bannerLayout.setLayoutParams(p);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Applies the banner margin for the new orientation and redraws nothing else.
        updateBannerMargin(orientation);
    }

    /**
     * Turns session snap on or off: redraws as resetState does and starts or stops the polling.
     */
    public void setSnapEnabled(boolean enabled) {
        this.enabled = enabled;
        updateActionButtons(enabled);
        updateIconBackground(enabled);
        updateTitleAndButton(enabled);
        // Pending checks are cleared first, so a repeat call leaves only one check queued.
        stopPolling();
        if (enabled) {
            startPolling();
        }
    }

    public void startPolling() {
        Handler h = getHandler();
        // 20000 ms is the gap between checks; inside a VideoRoom the task is posted to the host's
        // handler.
        h.postDelayed(pollTask, 20000L);
    }

    public void stopPolling() {
        Handler h = getHandler();
        h.removeCallbacks(pollTask);
        if (handler != null) {
            // The full clear runs only on the fragment's own handler, never the host's, so other
            // messages on the VideoRoom queue stay untouched and only pollTask is removed there.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
