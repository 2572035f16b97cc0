/*
 * Checks the main screen: its action bar, ad and help, and the gamer parameters it loads after
 * login. It also checks the menu that opens the other screens with a TRYB mode, the refusal to buy
 * after two purchases, and reopening login on a token error. A last test shows the request helper
 * treats an empty 204 reply as success. openLoaded signs in through open and waits until a
 * non-zero budget shows the parameters have arrived.
 */
package com.quavarex.mobilefootballmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.quavarex.mobilefootballmanager.remote.APIService;
import com.quavarex.mobilefootballmanager.remote.RetrofitClient;
import com.quavarex.mobilefootballmanager.remote.ServerRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class MainActivityTest extends AppTestBase {

    static MainActivity openLoaded() {
        MainActivity main = open(MainActivity.class, null, null);
        await(() -> main.param_budget != 0);
        return main;
    }

    @Test
    public void startShowsMainScreenSignsInAndLoadsServerParameters() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportActionBar().isShowing());
        assertEquals(text(R.string.menu_gamers_ranking), actionBarMenu(main).findItem(R.id.menu_gamers_ranking).getTitle());
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
        assertEquals(text(R.string.label_pomoc), ((TextView) main.findViewById(R.id.textView_pomoc)).getText().toString());

        login(main);
        // The same account signs in here and in token(), so the main screen must hold exactly the
        // token a fresh login screen returns.
        assertEquals(token(), main.tokenId);
        // A gamer new to the server starts with a budget of 300000 and no players bought.
        await(() -> main.param_budget == 300000);
        assertEquals(0, main.param_players_purchased);
    }

    @Test
    public void helpOpensBundledPageWithClosingOkButton() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.textView_pomoc).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Pomoc", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The help text is a bundled raw resource loaded into a WebView inside the dialog; its
        // content is also read directly to confirm it is the help page.
        WebView page = find(dialog.getWindow().getDecorView(), WebView.class);
        assertEquals("file:///android_res/raw/help.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream in = main.getResources().openRawResource(R.raw.help)) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Ustaw skład"));
        }

        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first, pre-order search of a view tree: the view itself is tested first, then each
     * child's subtree in order. It returns the first match, or null when none is found.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void menuItemsOpenTheirScreensWithTheirMode() {
        MainActivity main = openLoaded();
        // The three arrays are parallel: item i must open screen i with mode i; for example,
        // menu_squad opens SquadActivity with "C".
        int[] items = {R.id.menu_sell_players, R.id.menu_buy_players, R.id.menu_choose_squad,
                R.id.menu_squad, R.id.menu_gamer_profil, R.id.menu_gamers_ranking};
        Class<?>[] screens = {PlayerActivity.class, PlayerActivity.class, PlayerActivity.class,
                SquadActivity.class, ListActivity.class, ListActivity.class};
        String[] modes = {"S", "B", "T", "C", "P", "G"};
        for (int i = 0; i < items.length; i++) {
            assertTrue(main.onOptionsItemSelected(new RoboMenuItem(items[i])));
            // getNextStartedActivity takes each started intent off the queue, so every pass sees
            // only the one its own item started.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(modes[i], started.getStringExtra("TRYB"));
        }
        assertFalse(main.isFinishing());
    }

    @Test
    public void buyingIsRefusedOnceTwoPlayersWereBought() {
        // Two players are bought through the API before the screen opens, so the loaded parameters
        // already count two purchases.
        call(api().sendTeamPlayers(token(), "B", picked(20, 22)));

        MainActivity main = openLoaded();
        assertEquals(2, main.param_players_purchased);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_buy_players));
        assertEquals(text(R.string.msg_przekroczona_l_pilkarzy, 0), toast());
        // The refusal shows msg_przekroczona_l_pilkarzy formatted with 0 and starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tokenErrorFromServerShowsConnectionErrorAndReopensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        // An OK result without a TOKEN_ID extra leads to the server's token error; the screen must
        // then drop the token, show the connection error and start login again.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent());

        // Login is restarted only once the server's answer arrives, so peek polls without taking
        // the intent, which the next line then takes.
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent again = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(GoogleLoginActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(text(R.string.msg_blad_polaczenia), toast());
        assertNull(main.tokenId);
    }

    @Test
    public void successWithoutContentIsNoError() throws IOException {
        // Port 0 lets the system choose a free port; every request gets 204 with length -1,
        // meaning no body at all.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        APIService api = RetrofitClient.getClient("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .create(APIService.class);
        boolean[] sent = new boolean[1];
        // Building the request is enough to send it; processResponse must run even though the 204
        // body is empty. processError does nothing, so an error leaves the flag false and await
        // fails.
        new ServerRequest(api.sendSquad("token", picked(1))) {
            @Override
            public void processResponse(Object response) {
                sent[0] = true;
            }

            @Override
            public void processError(String error) {
            }
        };
        await(() -> sent[0]);
        server.stop(0);
    }
}
