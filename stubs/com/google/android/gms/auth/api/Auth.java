// Stand-in for Google Sign-In's entry point (Google Play services, not on this machine). A sign-in
// result arrives only where a test hands one to the activity.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;

public final class Auth {
    public interface GoogleSignInApi {
        GoogleSignInResult getSignInResultFromIntent(Intent data);
    }

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API", null, null);

    /**
     * Reads the account that the sign-in screen put in its result, if any. A sign-in left without
     * a result intent gives no result, as the service's does.
     */
    public static final GoogleSignInApi GoogleSignInApi = data -> data == null ? null
            : new GoogleSignInResult((GoogleSignInAccount) data.getSerializableExtra(GoogleSignInAccount.EXTRA));

    private Auth() {
    }
}
