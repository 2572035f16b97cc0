/*
 * Runs the player screen in buy ("B"), sell ("S") and lineup ("T") mode. It covers picking players
 * from a context menu, the budget label that follows picks and the filter dialog. It also covers
 * the refusals for budget and position limits, and sending picks to the server, which are checked
 * afterwards through the API. openLoaded waits for both the player list and the adapter before any
 * row is tapped.
 */
package com.quavarex.mobilefootballmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.quavarex.mobilefootballmanager.dao.mPlayer;
import com.quavarex.mobilefootballmanager.util.UtilFunctions;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class PlayerActivityTest extends AppTestBase {

    static PlayerActivity openLoaded(String tryb) {
        PlayerActivity screen = open(PlayerActivity.class, tryb, null);
        await(() -> screen.players != null && screen.rvPlayers.getAdapter() != null);
        return screen;
    }

    /**
     * Collects, in list order, the ids of players with the given stan; the base class sends picked
     * players with stan 1, and the server lists owned players in mode S with stan 0.
     */
    static List<Long> ids(List<mPlayer> players, int stan) {
        List<Long> ids = new ArrayList<>();
        for (mPlayer p : players) {
            if (p.getStan() == stan) {
                ids.add(p.getId());
            }
        }
        return ids;
    }

    static String budget(long money) {
        return text(R.string.label_budzet, UtilFunctions.formatMoney(money));
    }

    @Test
    public void buyingSendsPickedPlayersAndReturnsToMainScreen() {
        PlayerActivity screen = openLoaded("B");
        assertEquals(7, screen.players.size());
        // Formatting label_budzet with an empty amount gives the label's fixed prefix, so only the
        // start of the text is compared.
        assertTrue(screen.textViewBudzet.getText().toString().startsWith(text(R.string.label_budzet, "")));

        tapPlayer(screen, 18, 0);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("18", details.getStringExtra("PLAYER_ID"));

        tapPlayer(screen, 18, 1);
        // Picking player 18 lowers the shown budget from 300000 to 245000, so that player costs
        // 55000.
        assertEquals(budget(300000 - 55000), screen.textViewBudzet.getText().toString());
        screen.submitBtn.performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        String token = screen.tokenId;
        // The purchase is saved after the screen has finished, so the parameter is polled until it
        // reads "1".
        await(() -> "1".equals(param(token, "players_purchased")));
        assertEquals("245000", param(token, "gamer_budget"));
        assertTrue(ids(call(api().getTeamPlayers(token, "S")), 0).contains(18L));
    }

    @Test
    public void buyingPastTheBudgetIsRefusedAndUnpickingRefunds() {
        PlayerActivity screen = openLoaded("B");
        // Picking 21 by long press leaves 90000, so 21 costs 210000. Adding 16, at 140000, would
        // make 350000 against 300000, so it is refused with both numbers and the picks stay as
        // they were.
        tapPlayer(screen, 21, 1, true);
        assertEquals(budget(90000), screen.textViewBudzet.getText().toString());

        tapPlayer(screen, 16, 1);
        assertEquals(text(R.string.msg_przekroczony_budzet, 350000, 300000), toast());
        assertEquals(budget(90000), screen.textViewBudzet.getText().toString());
        assertEquals(List.of(21L), ids(screen.players, 1));

        // Unpicking 21 refunds its 210000, back to the full 300000, after which 16 fits.
        tapPlayer(screen, 21, 1);
        assertEquals(budget(300000), screen.textViewBudzet.getText().toString());
        tapPlayer(screen, 16, 1);
        assertEquals(List.of(16L), ids(screen.players, 1));
    }

    static AlertDialog openFilter(PlayerActivity screen) {
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter)));
        // Idling lets the dialog show before it is read as the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void filterReloadsWithItsBoundsAndCancelChangesNothing() {
        PlayerActivity screen = openLoaded("B");
        assertTrue(actionBarMenu(screen).findItem(R.id.action_filter).isVisible());
        AlertDialog dialog = openFilter(screen);
        ((Spinner) dialog.findViewById(R.id.spinner_filter_position)).setSelection(4);
        ((EditText) dialog.findViewById(R.id.editText_min_cena)).setText("50000");
        ((EditText) dialog.findViewById(R.id.editText_max_punkty)).setText("40");
        // Spinner position 4, a minimum price of 50000 and at most 40 points leave only player 22;
        // the empty maximum price is kept in the filter as an empty string.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        await(() -> screen.players.size() == 1);
        assertEquals(22L, (long) screen.players.get(0).getId());
        assertEquals("", screen.playerFilter.get("f_price_max"));

        List<mPlayer> shown = screen.players;
        dialog = openFilter(screen);
        assertEquals("50000", ((EditText) dialog.findViewById(R.id.editText_min_cena)).getText().toString());
        ((Spinner) dialog.findViewById(R.id.spinner_filter_position)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.editText_min_cena)).setText("1");
        // Cancelling must keep the earlier filter values and must not reload: the same list object
        // shows that no new list was set.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("napastnik", screen.playerFilter.get("f_pos"));
        assertEquals("50000", screen.playerFilter.get("f_price_min"));
        assertTrue(shown == screen.players);
    }

    @Test
    public void sellingSendsPickedOwnPlayers() {
        PlayerActivity screen = openLoaded("S");
        assertFalse(actionBarMenu(screen).findItem(R.id.action_filter).isVisible());
        // Mode S hides the filter and lists the new gamer's 15 players, none of them picked.
        assertEquals(15, ids(screen.players, 0).size());
        tapPlayer(screen, 13, 1);
        screen.submitBtn.performClick();
        String token = screen.tokenId;
        // Selling 13 raises the budget from 300000 to 480000, so the sale is worth 180000; the
        // budget is polled because the sale is saved after the click.
        await(() -> "480000".equals(param(token, "gamer_budget")));
        assertFalse(ids(call(api().getTeamPlayers(token, "S")), 0).contains(13L));
    }

    /**
     * Eleven ids that form a full lineup; the squad test reuses them.
     */
    static final long[] LINEUP = {1, 3, 4, 5, 6, 8, 9, 10, 11, 13, 14};

    @Test
    public void lineupOfElevenIsSent() {
        PlayerActivity screen = openLoaded("T");
        for (long id : LINEUP) {
            tapPlayer(screen, id, 1);
        }
        screen.submitBtn.performClick();
        String token = screen.tokenId;
        // The lineup is saved asynchronously, so the saved squad (mode C) is polled until eleven
        // players have stan 1.
        await(() -> ids(call(api().getTeamPlayers(token, "C")), 1).size() == 11);
        List<Long> saved = ids(call(api().getTeamPlayers(token, "C")), 1);
        for (long id : LINEUP) {
            assertTrue(saved.contains(id));
        }
    }

    @Test
    public void lineupKeepsPositionCapsAndNeedsEleven() {
        PlayerActivity screen = openLoaded("T");
        for (long id : LINEUP) {
            tapPlayer(screen, id, 1);
        }
        // Each pair is a further player and the count the refusal message names; with eleven
        // already picked, every one of them must be refused, leaving eleven picked.
        long[][] extra = {{2, 1}, {7, 4}, {12, 4}, {15, 2}};
        String[] names = {"bramkarzy", "obroncow", "pomocnikow", "napastnikow"};
        for (int i = 0; i < extra.length; i++) {
            tapPlayer(screen, extra[i][0], 1);
            assertEquals(text(R.string.msg_za_duzo_pozycja_squad, (int) extra[i][1], names[i]), toast());
        }
        assertEquals(11, ids(screen.players, 1).size());

        // Unpicking 14 leaves ten, so sending is refused with msg_za_malo_pilkarzy for 11, and the
        // screen neither starts another nor finishes.
        tapPlayer(screen, 14, 1);
        screen.submitBtn.performClick();
        assertEquals(text(R.string.msg_za_malo_pilkarzy, 11), toast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
