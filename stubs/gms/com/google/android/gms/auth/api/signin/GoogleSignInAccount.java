// Stand-in for a signed-in Google account. Its ID token is made from the account's e-mail, so
// that the game server can tell players apart; it is no real Google token.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getIdToken() {
        return "id-token:" + email;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount: " + email;
    }
}
