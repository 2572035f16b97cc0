package com.quavarex.mobilefootballmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Activity whose only UI is a centred progress bar. It signs in with Google and returns the
 * account's ID token to the caller in the "TOKEN_ID" result extra.
 */
public class GoogleLoginActivity extends Activity {

    private static String TAG = "MFM# " + GoogleLoginActivity.class.getSimpleName();
    /**
     * Passed to requestIdToken. validateServerClientID expects it to end with
     * ".apps.googleusercontent.com".
     */
    private static String googleId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
    private Activity mContext;
    /**
     * Identifies the interactive sign-in result in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9002;

    private GoogleSignInClient mGoogleSignInClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Layout
        ConstraintLayout mainLayout = new ConstraintLayout(this);
        // The spinner is pinned to the layout's id below, so the layout needs one too.
        mainLayout.setId(View.generateViewId());

        ProgressBar spinner = new ProgressBar(mContext,null, android.R.attr.progressBarStyle);
        // ConstraintSet connects views by id, so the spinner needs one before the connections are
        // made.
        spinner.setId(ProgressBar.generateViewId());

        mainLayout.addView(spinner, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        spinner.bringToFront();

        ConstraintSet set= new ConstraintSet();
        // clone copies the layout's current constraints. applyTo at the end writes the edited set
        // back.
        set.clone(mainLayout);

        // Pinning every side to the parent with zero margin centres the spinner both ways.
        set.connect(spinner.getId(), ConstraintSet.TOP, mainLayout.getId(), ConstraintSet.TOP, 0);
        set.connect(spinner.getId(), ConstraintSet.LEFT, mainLayout.getId(), ConstraintSet.LEFT, 0);
        set.connect(spinner.getId(), ConstraintSet.RIGHT, mainLayout.getId(), ConstraintSet.RIGHT, 0);
        set.connect(spinner.getId(), ConstraintSet.START, mainLayout.getId(), ConstraintSet.START, 0);
        set.connect(spinner.getId(), ConstraintSet.END, mainLayout.getId(), ConstraintSet.END, 0);
        set.connect(spinner.getId(), ConstraintSet.BOTTOM, mainLayout.getId(), ConstraintSet.BOTTOM, 0);

        set.applyTo(mainLayout);
        setContentView(mainLayout);

        spinner.setVisibility(View.VISIBLE);

        // Validate setup
        validateServerClientID();

        // Configure sign-in to request the user's ID, email address, and basic profile. ID and basic profile are included in DEFAULT_SIGN_IN
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(googleId).requestEmail().build();

        mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
        Log.d(TAG, "[mGoogleSignInClient]: "+ mGoogleSignInClient.toString());
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(mContext, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {

                Log.d(TAG, "TASK: "+task);

                handleSignInResult(task);
            }
        });
    }

    /**
     * This only logs and shows a toast. Sign-in still goes ahead with the same id.
     */
    private void validateServerClientID() {
        String serverClientId = googleId;
        String suffix = ".apps.googleusercontent.com";
        if (!serverClientId.trim().endsWith(suffix)) {
            String message = "Invalid server client ID in strings.xml, must end with " + suffix;

            Log.d(TAG, message);
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A cached account's token is returned at once. Without one, the sign-in started in
        // onCreate goes on and handleSignInResult returns its token.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

        Intent returnIntent = new Intent();

        if(account != null) {
            returnIntent.putExtra("TOKEN_ID", account.getIdToken());

            setResult(Activity.RESULT_OK,returnIntent);
            finish();
        }
    }

    private void handleSignInResult(@NonNull Task<GoogleSignInAccount> completedTask) {
        try {
            // Throws ApiException when the task failed, which sends control to the catch block.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully, return the ID token to the caller.
            Log.d(TAG, "handleSignInResult: "+ account.toString());
            Log.d(TAG, "TOKEN_ID present: "+ (account.getIdToken() != null));

            Intent returnIntent = new Intent();

            // The ID token is issued only because requestIdToken was set in the sign-in options.
            returnIntent.putExtra("TOKEN_ID", account.getIdToken());

            setResult(Activity.RESULT_OK,returnIntent);
            finish();

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.d(TAG, "handleSignInResult:error", e);

            // When silent sign-in fails, this falls back to the interactive flow. Its result
            // arrives in onActivityResult under RC_SIGN_IN.
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            mContext.startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "requestCode = "+ requestCode);
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // A cancelled or failed interactive sign-in returns to the caller with no result, so
            // the caller's error path decides, instead of launching the sign-in intent again.
            if (task.isSuccessful()) {
                handleSignInResult(task);
            } else {
                finish();
            }
        }
    }
}
