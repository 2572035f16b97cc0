/*
 * Runs the parts shared by every menu screen: it shows an ad banner, adds a centred loading
 * spinner to the layout, and opens GoogleLoginActivity for a token each time a screen is created.
 * The token comes back through onActivityResult. That method stores it in tokenId and then asks
 * the server for the players_purchased and gamer_budget values, which subclasses read from
 * param_players_purchased and param_budget. onOptionsItemSelected sends the user to other screens,
 * passing a one-letter TRYB code. errorHandler shows connection errors and opens login again when
 * the error is about the token.
 */
package com.quavarex.mobilefootballmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.quavarex.mobilefootballmanager.dao.mRanking;
import com.quavarex.mobilefootballmanager.remote.APIService;
import com.quavarex.mobilefootballmanager.remote.APIUtils;
import com.quavarex.mobilefootballmanager.remote.ServerRequest;
import com.quavarex.mobilefootballmanager.util.Constants;

import java.util.ArrayList;

/**
 * Subclasses must call setContentView, with a layout that holds adView and main_layout, before
 * calling super.onCreate, because onCreate looks both views up and uses them straight away.
 */
public abstract class MenuActivity extends AppCompatActivity {

    /**
     * This request code is used for the first login and for each relogin started by errorHandler,
     * and onActivityResult handles only results that carry it.
     */
    private int RET_CODE = 9000;
    protected APIService mAPIService;
    protected String tokenId;
    protected String tryb;
    /**
     * The field is static, so every screen shares it, and each onCreate overwrites it with the
     * newest screen's class name.
     */
    public static String TAG;
    protected Activity mContext;
    protected ProgressBar spinner;

    // parametry systemowe
    long param_players_purchased = 0;
    /**
     * Both values start at 0 and change only when the parameter request in onActivityResult
     * succeeds, so code that reads them earlier sees 0.
     */
    long param_budget = 0;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        TAG = "MFM# " + getClass().getSimpleName();

        mContext = this;
        mAPIService = APIUtils.getAPIService();

        // reklamy
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // wprowadzenie kontrolki ProgressBar
        ConstraintLayout mainLayout = findViewById(R.id.main_layout);
        // The spinner is built in code and added to main_layout, so each subclass gets one without
        // declaring it in its layout.
        spinner = new ProgressBar(mContext, null, android.R.attr.progressBarStyle);
        spinner.setId(View.generateViewId());
        mainLayout.addView(spinner, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT , ConstraintLayout.LayoutParams.WRAP_CONTENT));
        spinner.bringToFront();
        ConstraintSet set = new ConstraintSet();
        set.clone(mainLayout);
        // The spinner is tied to the parent's top and bottom and to its start and end, which
        // centres it both ways.
        set.connect(spinner.getId(),ConstraintSet.TOP,mainLayout.getId(),ConstraintSet.TOP,0);
        set.connect(spinner.getId(),ConstraintSet.START,mainLayout.getId(),ConstraintSet.START,0);
        set.connect(spinner.getId(),ConstraintSet.END,mainLayout.getId(),ConstraintSet.END,0);
        set.connect(spinner.getId(),ConstraintSet.LEFT,mainLayout.getId(),ConstraintSet.LEFT,0);
        set.connect(spinner.getId(),ConstraintSet.RIGHT,mainLayout.getId(),ConstraintSet.RIGHT,0);
        set.connect(spinner.getId(),ConstraintSet.BOTTOM,mainLayout.getId(),ConstraintSet.BOTTOM,0);
        set.applyTo(mainLayout);
        // It stays hidden until a subclass shows it while a request runs.
        spinner.setVisibility(View.GONE);

        // Login starts on every creation, and tokenId stays null until the result reaches
        // onActivityResult.
        Intent intent = new Intent(this, GoogleLoginActivity.class);
        startActivityForResult(intent, RET_CODE);

        // The codes set by onOptionsItemSelected below (S, B, T, C, P or G) arrive here.
        tryb = getIntent().getStringExtra("TRYB");
        Log.d(TAG, "[start] tryb=" + tryb);

        ActionBar ab=getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(false);
    }

    // Inflate the menu; this adds items to the action bar if it is present.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    // Handle action bar item clicks here.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each case starts its target screen with a TRYB code and FLAG_ACTIVITY_CLEAR_TOP. The
        // current screen then finishes unless it is the target class itself or MainActivity, so
        // MainActivity stays underneath. For example, picking sell from SquadActivity starts
        // PlayerActivity and finishes SquadActivity, while picking it from MainActivity leaves
        // MainActivity open.
        switch (item.getItemId()) {

            case R.id.menu_sell_players:
                Intent intent1 = new Intent(this, PlayerActivity.class);
                intent1.putExtra("TRYB", "S");
                // clear all views before
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                if (PlayerActivity.class != getClass() && getClass() != MainActivity.class) {
                    finish();
                }
                break;
            case R.id.menu_buy_players:
                // Buying is refused once the server's players_purchased value reaches
                // CONST_MAX_PURCHASED_PLAYERS. Before the parameter response arrives the value is
                // 0, so buying is allowed.
                if (param_players_purchased >= Constants.CONST_MAX_PURCHASED_PLAYERS) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_przekroczona_l_pilkarzy, 0), Toast.LENGTH_LONG).show();
                } else {
                    Intent intent2 = new Intent(this, PlayerActivity.class);
                    intent2.putExtra("TRYB", "B");
                    // clear all views before
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent2);
                    if (PlayerActivity.class != getClass() && getClass() != MainActivity.class) {
                        finish();
                    }
                }
                break;
            case R.id.menu_choose_squad:
                Intent intent3 = new Intent(this, PlayerActivity.class);
                intent3.putExtra("TRYB", "T");
                // clear all views before
                intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent3);
                if (PlayerActivity.class != getClass() && getClass() != MainActivity.class) {
                    finish();
                }
                break;
            case R.id.menu_squad:
                Intent intent4 = new Intent(this, SquadActivity.class);
                intent4.putExtra("TRYB", "C");
                // clear all views before
                intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent4);
                if (SquadActivity.class != getClass() && getClass() != MainActivity.class) {
                    finish();
                }
                break;
            case R.id.menu_gamer_profil:
                Intent intent5 = new Intent(this, ListActivity.class);
                intent5.putExtra("TRYB", "P");
                // clear all views before
                intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent5);
                if (ListActivity.class != getClass() && getClass() != MainActivity.class) {
                    finish();
                }
                break;
            case R.id.menu_gamers_ranking:
                Intent intent6 = new Intent(this, ListActivity.class);
                intent6.putExtra("TRYB", "G");
                // clear all views before
                intent6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent6);
                if (ListActivity.class != getClass() && getClass() != MainActivity.class) {
                    finish();
                }
                break;

            default:
                // Unknown items go to the platform, and the items handled here return true.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * An error text that matches the fixed token text or the msg_err_token resource reopens login
     * with RET_CODE, so a new token comes back through onActivityResult. Any other non-null text
     * is added in brackets. The toast is always shown, even for token errors and null. For
     * example, "timeout" gives the msg_blad_polaczenia text followed by " (timeout)".
     */
    public void errorHandler(String errMsg) {
        String addMsg = "";
        Log.d(TAG, "Komunikat błędu: " + errMsg);
        if (errMsg != null) {
            if (errMsg.equals("Nieprawidłowy token klienta") || errMsg.equals(getResources().getString(R.string.msg_err_token))) {
                Intent intent = new Intent(this, GoogleLoginActivity.class);
                startActivityForResult(intent, RET_CODE);
            } else {
                addMsg = " (" + errMsg + ")";
            }
        }
        Toast.makeText(this, getResources().getString(R.string.msg_blad_polaczenia) + addMsg, Toast.LENGTH_LONG).show();
        Log.d(TAG, getResources().getString(R.string.msg_blad_polaczenia) + addMsg);
    }

    /**
     * With no text, only the general connection message is shown.
     */
    public void errorHandler() {
        errorHandler(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When login returns no intent, data.getStringExtra throws, and the catch sends the token
        // error to errorHandler, which opens login again. This repeats until an intent comes back.
        // An intent without the extra leaves tokenId null, and the parameter request still runs.
        if (requestCode == RET_CODE) {
            try {
                tokenId = data.getStringExtra("TOKEN_ID");
            } catch (NullPointerException npe) {
                Log.d(TAG, "Null PARAM_TOKEN_ID");
                errorHandler(getResources().getString(R.string.msg_err_token));
                return;
            }
            // Only whether a token is present is logged, never its value.
            Log.d(TAG, "TOKEN_ID = " + (tokenId != null ? "[ukryty]" : null));
            // pobranie parametrów systemowych
            new ServerRequest(mAPIService.getParam(tokenId, "players_purchased+gamer_budget")) {
                @Override
                public void processResponse(Object response) {
                    // Entries with a null name are skipped. For example, an entry named
                    // "gamer_budget" with value "2500000" sets param_budget to 2500000. A value
                    // that is not a whole number makes Long.parseLong throw.
                    for (mRanking d : (ArrayList<mRanking>) response) {
                        if (d.getName() != null) {
                            if (d.getName().contains("players_purchased")) {
                                param_players_purchased = Long.parseLong(d.getValue());
                            }
                            if (d.getName().contains("gamer_budget")) {
                                param_budget = Long.parseLong(d.getValue());
                            }
                        }
                    }
                    Log.d(TAG, "pobranie parametrów [param_players_purchased] = " + param_players_purchased);
                    Log.d(TAG, "pobranie parametrów [param_budget] = " + param_budget);
                }

                @Override
                public void processError(String errMsg) {
                    errorHandler(errMsg);
                }
            };
        }
    }

}
