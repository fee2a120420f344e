/*
 * Fragment that draws the session-snap notice for a client in a video room and keeps it in step
 * with the server. Arguments read in onCreate set the enabled flag, client role, notice flag, room
 * id and CSRF token. onViewCreated binds the views and draws them for the current enabled state,
 * and the update methods redraw the toggle icon, top banner and notice panel whenever that state
 * changes. While the fragment is enabled and resumed, pollTask asks the server every 20 s whether
 * the feature was turned off and resets the UI if so; onPause and onDestroyView stop the checks,
 * and onResume starts them again. Buttons go through onClick to dismiss the notice, toggle the
 * panel, or turn the feature off with a server request.
 */
package app.obtafen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.galmetor.R;

import app.net.ApiClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientObtaFenFragment extends Fragment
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

    // When true, the toggle button stays after the notice is dismissed
    boolean noticeHeld = false;

    // Handler used for polling
    Handler handler;
    /**
     * View fields stay null until onViewCreated binds them, so every method that draws must run
     * after it.
     */
    private ConstraintLayout topLayout;
    private TextView topNoticeText;
    private ImageButton toggleButton;
    private ConstraintLayout noticeLayout;
    private TextView bottomNoticeText;
    private ConstraintLayout sessionLayout;
    private TextView headerText;

    // Periodic check
    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // The check waits for the server, so it runs off the main thread and its answer comes
            // back through the handler. Only a true "disabled" stops the cycle. Any other reply
            // keeps it going.
            new Thread(() -> {
                final boolean disabled = checkSessionDisabled();
                getHandler().post(() -> {
                    if (disabled) {
                        // resetState clears enabled and redraws but schedules nothing, so the
                        // cycle ends here; the server is not told anything, since it just reported
                        // the feature off.
                        resetState();
                    } else if (enabled && isResumed()) {
                        // Each run schedules the next, so there is one check per 20 s until the
                        // feature is disabled or stopPolling runs, also while this check waited.
                        startPolling();
                    }
                });
            }).start();
        }
    };

    /**
     * Returns true only when the reply has a disabled field that reads as true; a null reply, a
     * missing field or a value getBoolean cannot read all give false, which pollTask treats as
     * still on.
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
     * Switches to the off state and redraws the icon and both texts for it; the visibility of the
     * banner, panel and intro page stays as it is.
     */
    private void resetState() {
        enabled = false;
        updateToggleIcon(false);
        updateTopText(false);
        updateBottomText(false);
    }

    private String buildNoticeHtml() {
        // Text for the off state: the localized message, a space, then an HTML link to the account
        // notification settings, which the update methods turn into tappable text with
        // Html.fromHtml and LinkMovementMethod.
        String noticeMsg = LocaleHelper.getString(R.string.obtafen_req_reqest_auto_notice) + " ";
        String linkText = LocaleHelper.getString(R.string.notification_settings);
        return noticeMsg + "<a href=\"https://www.service.example/account/?notifications=1\">" + linkText + "</a>";
    }

    private SpannableStringBuilder buildClickableNotice() {
        String noticeMsg = LocaleHelper.getString(R.string.obtafen_req_disclaimer);
        String linkText = LocaleHelper.getString(R.string.session_snap_auto_notice_link);

        // Tapping the link opens the intro page inside the fragment instead of following a URL.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                setSessionLayoutVisible(true);
            }
        };

        SpannableString spannableLink = new SpannableString(linkText);
        // Both spans cover the whole link text; SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended
        // beside it from becoming underlined or tappable.
        spannableLink.setSpan(new UnderlineSpan(), 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableLink.setSpan(clickableSpan, 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        // Example: message "Snap is on." and link "Learn more" give "Snap is on. Learn more", with
        // only "Learn more" tappable.
        spannable.append(noticeMsg).append(" ").append(spannableLink);
        return spannable;
    }

    /**
     * Creates the main-looper handler on first use and keeps it, so startPolling and stopPolling
     * post to and clear the same queue.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private boolean isNoticeVisible() {
        return noticeLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Runs from the intro start button: hides the top banner, records the acknowledgement on the
     * server, and keeps the toggle button only when noticeHeld is set.
     */
    private void dismissNotice() {
        setTopLayoutVisible(false);
        sendGotItActivity();
        if (!noticeHeld) {
            setToggleButtonVisible(false);
        }
    }

    private void hideSessionLayout() {
        setSessionLayoutVisible(false);
    }

    /**
     * Runs from the turn-off button: closes the intro page and redraws for off before the server
     * request, so the local state is off whatever that request returns.
     */
    private void disableObtaFen() {
        setSessionLayoutVisible(false);
        resetState();
        sendClientDisable(false);
    }

    private void sendClientDisable(boolean enable) {
        // Tells the server to turn the feature off
        Map<String, String> params = new HashMap<>();
        params.put("csrf_token", csrfToken);

        new ApiClient().postJson(
                "https://www.service.example/api/session-snap/client-mobile-disable",
                params);
    }

    /**
     * Records that the client acknowledged the notice; the activity name and both zero flags are
     * fixed values.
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

    private void setSessionLayoutVisible(boolean visible) {
        sessionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setTopLayoutVisible(boolean visible) {
        topLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setToggleButtonVisible(boolean visible) {
        toggleButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setNoticeLayoutVisible(boolean visible) {
        noticeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void onToggleClicked() {
        // Ignored while the banner is showing
        if (topLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        // Shows or hides the notice panel
        setNoticeLayoutVisible(!isNoticeVisible());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave every field at the default set where it is declared.
        Bundle args = getArguments();
        if (args != null) {
            enabled = args.getBoolean("enabled", false);
            isClient = args.getBoolean("isClient", false);
            showNotice = args.getBoolean("showNotice", false);
            roomId = args.getString("roomId", "");
            csrfToken = args.getString("csrfToken", "");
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
        return inflater.inflate(R.layout.session_snap_banner, container, false);
    }

    @Override
    public void onDestroyView() {
        // Clears pending checks before the view hierarchy is released.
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
        // Resuming while enabled schedules the next check 20 s out.
        if (enabled) {
            startPolling();
        }
    }

    /**
     * Sets up the default state
     **/
    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        toggleButton = v.findViewById(R.id.toggle_solenoid_notice_button);
        // The fragment handles every button click itself and tells them apart by view id in
        // onClick.
        toggleButton.setOnClickListener(this);

        Button mSessionIntroStartButton = v.findViewById(R.id.obtafen_intro_start_button);
        mSessionIntroStartButton.setText(LocaleHelper.getString(R.string.session_snap_intro_start_button_text));
        mSessionIntroStartButton.setOnClickListener(this);

        Button mDisableButton = v.findViewById(R.id.disable_250px_notice);
        mDisableButton.setOnClickListener(this);
        mDisableButton.setText(LocaleHelper.getString(R.string.session_snap_auto_disclaimer_turn_off));

        Button mGotItButton = v.findViewById(R.id.got_it_button);
        mGotItButton.setOnClickListener(this);
        mGotItButton.setText(LocaleHelper.getString(R.string.want_it));

        topNoticeText = v.findViewById(R.id.top_solenoid_notice_text);
        bottomNoticeText = v.findViewById(R.id.solenoid_notice_text);
        topLayout = v.findViewById(R.id.top_solenoid_notice);
        noticeLayout = v.findViewById(R.id.solenoid_notification);
        sessionLayout = v.findViewById(R.id.session_intro_page);

        headerText = v.findViewById(R.id.session_intro_header);
        headerText.setText(LocaleHelper.getString(R.string.obtafen_text) + "\n\n" + LocaleHelper.getString(R.string.obtafen_text_2));

        TextView introText = v.findViewById(R.id.obtafen_intro_text_item_2);
        introText.setText(LocaleHelper.getString(R.string.session_snap_intro));

        // Draws the icon and both notice texts for the enabled state taken from the arguments.
        updateToggleIcon(enabled);
        updateTopText(enabled);
        updateBottomText(enabled);

        // The banner and toggle show only for a client whose arguments ask for the notice; for
        // example, isClient true with showNotice false hides both.
        final boolean visible = isClient && showNotice;
        setTopLayoutVisible(visible);
        setToggleButtonVisible(visible);
    }

    /**
     * Sets whether the toggle button stays after the notice is dismissed
     **/
    public void setNoticeHeld(boolean held) {
        this.noticeHeld = held;
        // The toggle button and notice panel change only while the top notice is hidden
        if (topLayout.getVisibility() != View.VISIBLE) {
            setToggleButtonVisible(held);
            // Releasing the hold also collapses an open panel, because its toggle button is being
            // hidden.
            if (!held && isNoticeVisible()) {
                setNoticeLayoutVisible(false);
            }
        }
    }

    /**
     * Updates the top notice text
     *
     * @param enabled true shows the disclaimer with a clickable link,
     *                false shows the notification settings link
     **/
    public void updateTopText(boolean enabled) {
        if (enabled) {
            topNoticeText.setText(buildClickableNotice());
        } else {
            topNoticeText.setText(Html.fromHtml(buildNoticeHtml()));
        }
        // Without LinkMovementMethod neither the clickable span nor the HTML link would respond to
        // taps.
        topNoticeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Updates the toggle button's icon
     **/
    public void updateToggleIcon(boolean enabled) {
        // The enabled state shows the drawable whose name ends in off, and the disabled state the
        // one ending in on.
        toggleButton.setImageResource(enabled
                ? R.drawable.video_room_client_disclaimer_off
                : R.drawable.video_room_client_disclaimer_on);
    }

    /**
     * Updates the notice panel text
     **/
    public void updateBottomText(boolean enabled) {
        if (enabled) {
            // Same texts as the top banner, built again on each call so each view gets its own
            // spans.
            bottomNoticeText.setText(buildClickableNotice());
        } else {
            bottomNoticeText.setText(Html.fromHtml(buildNoticeHtml()));
        }
        bottomNoticeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Click handling
     **/
    @Override
    public void onClick(View view) {
        // Got it closes the intro page, the turn-off button disables the feature, the intro start
        // button dismisses the notice, and the toggle flips the panel; clicks from any other view
        // are ignored.
        switch (view.getId()) {
            case R.id.got_it_button:
                hideSessionLayout();
                return;
            case R.id.disable_250px_notice:
                disableObtaFen();
                return;
            case R.id.obtafen_intro_start_button:
                dismissNotice();
                return;
            case R.id.toggle_solenoid_notice_button:
                onToggleClicked();
                return;
            default:
                return;
        }
    }

    /**
     * Turns session snap on or off: redraws as resetState does and starts or stops the polling.
     */
    public void setSnapEnabled(boolean enabled) {
        this.enabled = enabled;
        updateToggleIcon(enabled);
        updateTopText(enabled);
        updateBottomText(enabled);
        // Pending checks are cleared first, so a repeat call leaves only one check queued.
        stopPolling();
        if (enabled) {
            startPolling();
        }
    }

    public void startPolling() {
        Handler h = getHandler();
        // 20000 ms gives the 20 s gap between checks.
        h.postDelayed(pollTask, 20000L);
    }

    public void stopPolling() {
        Handler h = getHandler();
        h.removeCallbacks(pollTask);
        if (handler != null) {
            // This also empties everything else on the fragment's handler, including a check
            // result that has not yet been delivered; a check still waiting on the server posts
            // its result afterwards.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
