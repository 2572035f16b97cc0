/*
 * Drives the login screen and the main screen through sign-in results by hand, checking which
 * activities they start, what they return and what they show when sign-in fails or is cancelled.
 */
package com.quavarex.mobilefootballmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class GoogleLoginActivityTest extends AppTestBase {

    @Test
    public void failedSilentSignInStartsInteractiveSignInAndReturnsItsTokenOrNoneWhenCancelled() {
        String account = System.getProperty(GoogleSignIn.ACCOUNT_PROPERTY);
        // Clearing the account property makes the silent sign-in fail, so the screen has to start
        // the interactive sign-in checked below; the saved account is put back before token() is
        // used.
        System.clearProperty(GoogleSignIn.ACCOUNT_PROPERTY);

        GoogleLoginActivity login = Robolectric.buildActivity(GoogleLoginActivity.class).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.intent.getAction());
        assertFalse(login.isFinishing());
        ViewGroup screen = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        View spinner = screen.getChildAt(0);
        assertTrue(spinner.getWidth() > 0);
        // The spinner's centre must lie within one pixel of the screen's centre on both axes; for
        // example, a 480-wide screen needs a horizontal centre between 239 and 241.
        assertEquals(screen.getWidth() / 2.0, (spinner.getLeft() + spinner.getRight()) / 2.0, 1);
        assertEquals(screen.getHeight() / 2.0, (spinner.getTop() + spinner.getBottom()) / 2.0, 1);

        // A second login screen that is cancelled must finish with RESULT_CANCELED, no result data
        // and no further sign-in attempt.
        GoogleLoginActivity cancelled = Robolectric.buildActivity(GoogleLoginActivity.class).setup().get();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertNull(shadowOf(cancelled).getResultIntent());
        assertNull(shadowOf(cancelled).getNextStartedActivityForResult());

        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String signedIn = shadowOf(login).getResultIntent().getStringExtra("TOKEN_ID");
        // token() builds a fresh login screen that signs in with the property's account, so the
        // property is restored first; equal tokens show the interactive path yields the same token
        // as the silent one.
        System.setProperty(GoogleSignIn.ACCOUNT_PROPERTY, account);
        assertEquals(token(), signedIn);
    }

    @Test
    public void loginWithoutResultReopensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        // A cancelled login leaves the main screen without a token; the screen stays open, shows
        // the connection error and asks for login again.
        shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);

        Intent again = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(GoogleLoginActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(text(R.string.msg_blad_polaczenia), toast());
        assertNull(main.tokenId);
        assertFalse(main.isFinishing());
    }
}
