package com.quavarex.mobilefootballmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.quavarex.mobilefootballmanager.dao.mPlayer;
import com.quavarex.mobilefootballmanager.dao.mPlayerList;
import com.quavarex.mobilefootballmanager.dao.mRanking;
import com.quavarex.mobilefootballmanager.remote.APIService;
import com.quavarex.mobilefootballmanager.remote.APIUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;
import retrofit2.Call;

/**
 * Runs the app's screens as Android runs them, against the stand-in game server on this machine,
 * which the base-URL setting points at. Each test signs in with an account of its own, so it is
 * a new gamer on the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        if (System.getProperty("mfm.base_url") == null) {
            try {
                System.setProperty("mfm.base_url", GameServer.start(0));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Before
    public void newAccount() {
        System.setProperty(GoogleSignIn.ACCOUNT_PROPERTY, "gracz" + System.nanoTime() + "@example.com");
    }

    /** Starts a screen with its TRYB (and PLAYER_ID) and hands the login result back to it. */
    static <T extends MenuActivity> T open(Class<T> screen, String tryb, String playerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("TRYB", tryb).putExtra("PLAYER_ID", playerId);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        login(activity);
        return activity;
    }

    /** Runs the login activity that the caller started and hands its result back, as Android does. */
    static void login(Activity caller) {
        Intent login = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(login, shadowOf(caller).getNextStartedActivity());
        assertEquals(GoogleLoginActivity.class.getName(), login.getComponent().getClassName());
        GoogleLoginActivity activity = Robolectric.buildActivity(GoogleLoginActivity.class, login).setup().get();
        shadowOf(caller).receiveResult(login, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    /** The token that the login activity gives this test's account. */
    static String token() {
        GoogleLoginActivity activity = Robolectric.buildActivity(GoogleLoginActivity.class).setup().get();
        return shadowOf(activity).getResultIntent().getStringExtra("TOKEN_ID");
    }

    /** Lets the main looper run until the condition holds, as the server's answers arrive. */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static APIService api() {
        return APIUtils.getAPIService();
    }

    static <T> T call(Call<T> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The players with these ids, picked (stan 1), as the app sends them. */
    static mPlayerList picked(long... ids) {
        List<mPlayer> players = new ArrayList<>();
        for (long id : ids) {
            mPlayer p = new mPlayer("", "", 1);
            p.setId(id);
            players.add(p);
        }
        return new mPlayerList(players);
    }

    static String param(String token, String name) {
        for (mRanking row : call(api().getParam(token, name))) {
            if (row.getName().equals(name)) {
                return row.getValue();
            }
        }
        return null;
    }

    static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The menu that the screen's action bar shows. */
    static Menu actionBarMenu(AppCompatActivity screen) {
        Toolbar bar = screen.getWindow().getDecorView().findViewById(android.support.v7.appcompat.R.id.action_bar);
        return bar.getMenu();
    }

    /** The row of a list at an adapter position, scrolled into view. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Taps a player's row and picks an item of the context menu that opens: 0 details, 1 the mode's action. */
    static void tapPlayer(PlayerActivity screen, long id, int menuItem) {
        tapPlayer(screen, id, menuItem, false);
    }

    /** As tapPlayer, with a long press on the row when longPress is set. */
    static void tapPlayer(PlayerActivity screen, long id, int menuItem, boolean longPress) {
        int position = 0;
        while (!screen.players.get(position).getId().equals(id)) {
            position++;
        }
        View row = row(screen.rvPlayers, position).itemView;
        if (longPress) {
            row.performLongClick();
        } else {
            row.performClick();
        }
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
