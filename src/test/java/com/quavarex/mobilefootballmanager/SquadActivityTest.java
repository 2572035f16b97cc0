/*
 * Draws a saved lineup on the squad screen: each player is a ConstraintLayout shirt, made of an
 * image and a name, placed on the pitch layout. Tapping a name opens that player's details. The
 * test also checks that after a token error and a fresh login the changed lineup is fetched again
 * and drawn in place of the old one.
 */
package com.quavarex.mobilefootballmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SquadActivityTest extends AppTestBase {

    @Test
    public void lineupIsDrawnAsShirtsBetweenGuidelinesAndNamesOpenDetails() {
        // token() gives this test's account, so the squad is saved for the same gamer the screen
        // then signs in as.
        call(api().sendSquad(token(), picked(PlayerActivityTest.LINEUP)));

        SquadActivity squad = open(SquadActivity.class, "C", null);
        await(() -> squad.l_napastnik == 2);
        assertEquals(4, squad.l_obronca);
        assertEquals(4, squad.l_pomocnik);
        List<ConstraintLayout> shirts = shirts(squad);
        assertEquals(11, shirts.size());
        ConstraintLayout goalkeeper = shirts.get(0);
        // The first shirt is the goalkeeper's, pinned to the guidelineH75 and guidelineV375
        // guidelines.
        ConstraintLayout.LayoutParams cell = (ConstraintLayout.LayoutParams) goalkeeper.getLayoutParams();
        assertEquals(R.id.guidelineH75, cell.topToTop);
        assertEquals(R.id.guidelineV375, cell.startToStart);
        ImageView shirt = (ImageView) goalkeeper.getChildAt(0);
        assertEquals(R.drawable.ic_t_shirt, shadowOf(shirt.getDrawable()).getCreatedFromResId());
        TextView name = (TextView) goalkeeper.getChildAt(1);
        assertEquals("Adam Bramski", name.getText().toString());

        name.performClick();
        Intent details = shadowOf(squad).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("I", details.getStringExtra("TRYB"));
        assertEquals("1", details.getStringExtra("PLAYER_ID"));

        // The server's token error reopens login; its result fetches the changed lineup anew.
        long[] changed = PlayerActivityTest.LINEUP.clone();
        // Index 10 holds id 14, so the changed lineup swaps player 14 for player 15.
        changed[10] = 15;
        call(api().sendSquad(squad.tokenId, picked(changed)));
        squad.errorHandler("Nieprawidłowy token klienta");
        login(squad);
        await(() -> names(squad).contains("Artur Główka"));
        assertEquals(11, shirts(squad).size());
        // Eleven shirts and an l_napastnik of 2 after the redraw show that the old shirts and
        // counts were replaced, not added to.
        assertEquals(2, squad.l_napastnik);
    }

    /**
     * Only ConstraintLayout children of the layout count as shirts; any other children are
     * skipped.
     */
    static List<ConstraintLayout> shirts(SquadActivity squad) {
        List<ConstraintLayout> shirts = new ArrayList<>();
        for (int i = 0; i < squad.layout.getChildCount(); i++) {
            if (squad.layout.getChildAt(i) instanceof ConstraintLayout) {
                shirts.add((ConstraintLayout) squad.layout.getChildAt(i));
            }
        }
        return shirts;
    }

    static List<String> names(SquadActivity squad) {
        List<String> names = new ArrayList<>();
        for (ConstraintLayout shirt : shirts(squad)) {
            // Child 1 of each shirt is its name label; child 0 is the shirt image.
            names.add(((TextView) shirt.getChildAt(1)).getText().toString());
        }
        return names;
    }
}
