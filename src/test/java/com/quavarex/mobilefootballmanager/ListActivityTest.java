/*
 * Opens the list screen for player details ("I"), the profile ("P") and the gamer ranking ("G")
 * against the server, and checks its rows, the user-name dialog and how a failed load is shown.
 * openLoaded waits for the adapter, which is set only once the server has answered. It then idles
 * the looper so the rows are laid out before any of them is read.
 */
package com.quavarex.mobilefootballmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavarex.mobilefootballmanager.dao.mRanking;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ListActivityTest extends AppTestBase {

    static ListActivity openLoaded(String tryb, String playerId) {
        ListActivity list = open(ListActivity.class, tryb, playerId);
        await(() -> list.rvRanking.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static TextView view(ListActivity list, int position, int id) {
        return row(list.rvRanking, position).itemView.findViewById(id);
    }

    @Test
    public void playerDetailsStartWithHeaderRow() {
        ListActivity list = openLoaded("I", "13");
        // Player 13's details give five rows, the first of them a header holding the player's name
        // with the name column hidden.
        assertEquals(5, list.ranking.size());
        TextView header = view(list, 0, R.id.textview_header);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("Robert Strzał", header.getText().toString());
        assertEquals(View.INVISIBLE, view(list, 0, R.id.textview_name).getVisibility());

        assertEquals(View.INVISIBLE, view(list, 1, R.id.textview_header).getVisibility());
        assertEquals("Klub", view(list, 1, R.id.textview_name).getText().toString());
        assertEquals("KS Wisłoujście", view(list, 1, R.id.textview_value).getText().toString());
        // Ordinary detail rows hide the position column entirely (GONE), whereas the ranking
        // numbers its rows.
        assertEquals(View.GONE, view(list, 1, R.id.textview_position).getVisibility());

        // A recycled holder shows the other kind of row.
        RecyclerView.ViewHolder holder = row(list.rvRanking, 0);
        list.rvRanking.getAdapter().bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.textview_name).getVisibility());
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.textview_header).getVisibility());
        // Binding row 1 into row 0's holder and back checks that each bind sets the visibility of
        // both views, not only the ones its own kind of row shows.
        list.rvRanking.getAdapter().bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.textview_header).getVisibility());
    }

    static void rename(ListActivity list, String name) {
        row(list.rvRanking, 0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((InputDialog) list.getFragmentManager().findFragmentByTag("dialog")).input.setText(name);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void profileUserNameIsRenamedWhenServerAcceptsIt() {
        ListActivity list = openLoaded("P", null);
        assertEquals(text(R.string.label_nazwa_uzytkownika), list.ranking.get(0).getName());
        assertEquals(View.VISIBLE, row(list.rvRanking, 0).itemView.findViewById(R.id.imageView_edit).getVisibility());
        // Only the first profile row, the user name, shows the edit icon.
        assertEquals(View.GONE, row(list.rvRanking, 1).itemView.findViewById(R.id.imageView_edit).getVisibility());

        // A six-digit tail of nanoTime keeps names apart between runs; for example, a nanoTime
        // ending in 4200123 gives "Trener 200123".
        String name = "Trener " + System.nanoTime() % 1000000;
        rename(list, name);
        await(() -> name.equals(view(list, 0, R.id.textview_value).getText().toString()));
        // The new name must also be what the server now returns as the first profile value, not
        // only what the row shows.
        assertEquals(name, call(api().getDetails(list.tokenId, "P", null)).get(0).getValue());
    }

    @Test
    public void userNameDialogClosesWhenTheScreenIsRecreated() {
        ListActivity list = openLoaded("P", null);
        row(list.rvRanking, 0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        list.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void takenUserNameIsRefused() {
        ListActivity list = openLoaded("P", null);
        String old = list.ranking.get(0).getValue();
        rename(list, "Orły Kaszub");
        // The name is expected to belong to another gamer already; the refusal shows the
        // msg_err_nazwa_uzytkownika_istnieje toast and the row keeps its old value.
        await(() -> text(R.string.msg_err_nazwa_uzytkownika_istnieje).equals(toast()));
        assertEquals(old, view(list, 0, R.id.textview_value).getText().toString());
    }

    @Test
    public void rankingListsGamersWithTheirPlaces() {
        ListActivity list = openLoaded("G", null);
        List<mRanking> gamers = call(api().getDetails(list.tokenId, "G", null));
        assertEquals(gamers.size(), list.ranking.size());
        // Only the first and last rows are compared; positions are one-based, so row 0 reads "1".
        for (int i : new int[] {0, gamers.size() - 1}) {
            assertEquals(String.valueOf(i + 1), view(list, i, R.id.textview_position).getText().toString());
            assertEquals(gamers.get(i).getName(), view(list, i, R.id.textview_name).getText().toString());
            assertEquals(gamers.get(i).getValue(), view(list, i, R.id.textview_value).getText().toString());
        }
    }

    @Test
    public void failedCallShowsConnectionErrorWithServerMessage() {
        // open is used here instead of openLoaded because a failed load never sets the adapter, so
        // waiting for it would time out; the toast adds the server's message in brackets after
        // msg_blad_polaczenia.
        ListActivity list = open(ListActivity.class, "I", "999");
        await(() -> toast() != null);
        assertEquals(text(R.string.msg_blad_polaczenia) + " (Nie ma piłkarza 999)", toast());
        assertEquals(null, list.rvRanking.getAdapter());
    }
}
