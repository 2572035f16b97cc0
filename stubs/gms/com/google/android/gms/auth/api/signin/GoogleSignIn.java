// Stand-in for Google sign-in; no Google service is reached. The device's Google account is the
// system property "mfm.google.account": silent sign-in succeeds with it and keeps it as the last
// signed-in account, and fails with an ApiException when it is not set. The interactive sign-in
// intent's result carries the chosen account in the extra "googleSignInAccount".
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    public static final String ACCOUNT_PROPERTY = "mfm.google.account";
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    static final String PREFS = "google_sign_in";
    static final String LAST_ACCOUNT = "last_account";
    static final int SIGN_IN_REQUIRED = 4;
    static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(LAST_ACCOUNT, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (email == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        return new Task<>(new GoogleSignInAccount(email), null);
    }
}
