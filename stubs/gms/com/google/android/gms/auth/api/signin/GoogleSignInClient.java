// Stand-in for Google sign-in's client: see GoogleSignIn for how the account is given.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Unlike Play services' client, accounts are never checked against Google: any non-empty property
 * value signs in.
 */
public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        String email = System.getProperty(GoogleSignIn.ACCOUNT_PROPERTY, "");
        if (email.isEmpty()) {
            return new Task<>(null, new ApiException(GoogleSignIn.SIGN_IN_REQUIRED));
        }
        context.getSharedPreferences(GoogleSignIn.PREFS, Context.MODE_PRIVATE).edit()
                .putString(GoogleSignIn.LAST_ACCOUNT, email).commit();
        return new Task<>(new GoogleSignInAccount(email), null);
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
