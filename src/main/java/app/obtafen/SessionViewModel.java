/*
 * Holds one LiveData flag that the activity observes to show a retry dialog. Both public methods
 * only raise the flag, and nothing here lowers it again.
 */
package app.obtafen;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * MainActivity's session state: asks for the retry dialog when a CSRF token refresh fails.
 */
public class SessionViewModel extends ViewModel {
    /**
     * Starts as false, so an observer that attaches before any failure sees no dialog.
     */
    private final MutableLiveData<Boolean> showRetryDialog = new MutableLiveData<>(false);

    public LiveData<Boolean> getShowRetryDialog() {
        return showRetryDialog;
    }

    /** The INIT refresh gave up. */
    public void onCsrfTokenRefreshed() {
        // LiveData.setValue must be called on the main thread.
        showRetryDialog.setValue(true);
    }

    /** A LOGIN or LOGOUT refresh gave up. */
    public void refresh() {
        showRetryDialog.setValue(true);
    }
}
