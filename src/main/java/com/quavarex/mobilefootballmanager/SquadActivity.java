/*
 * Shows the picked lineup as shirt icons placed on a pitch layout. When onActivityResult arrives
 * with data, getPlayers requests the team's players through mAPIService with tokenId and tryb,
 * which this class does not declare. processResponse removes the shirts drawn before and calls
 * addShirt for each SKLAD_POSTAWOWY player. addShirt picks a cell between guidelines from the
 * player's position and from how many players of that position were placed before, counted in
 * l_napastnik, l_pomocnik and l_obronca. Each cell is a ConstraintLayout with a shirt image and a
 * clickable name that opens the player's details.
 */
package com.quavarex.mobilefootballmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavarex.mobilefootballmanager.dao.mPlayer;
import com.quavarex.mobilefootballmanager.remote.ServerRequest;
import com.quavarex.mobilefootballmanager.util.Constants;

import java.util.Iterator;
import java.util.List;

public class SquadActivity extends MenuActivity {

    /**
     * Holds the activity for the anonymous click listener, where this would mean the listener.
     */
    MenuActivity context;

    /**
     * Shirts already placed in each row. Each value is the slot index for the next player of that
     * position. The goalkeeper has no counter because it always uses the same cell.
     */
    int l_napastnik;
    int l_pomocnik;
    int l_obronca;
    ConstraintLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_squad);
        super.onCreate(savedInstanceState);

        context = this;
        l_napastnik = 0;
        l_pomocnik = 0;
        l_obronca = 0;

        // processResponse and addShirt both use layout, so it must be found before any reload.
        layout = findViewById(R.id.main_layout);
    }

    private void getPlayers() {

        new ServerRequest(mAPIService.getTeamPlayers(tokenId, tryb)){

            @Override
            public void processResponse(Object response)
            {
                // A reload replaces the shirts drawn before: the cells go and the counters restart.
                l_napastnik = 0;
                l_pomocnik = 0;
                l_obronca = 0;
                // Walks backwards so that removing a child does not shift the indexes still to be
                // visited. Only ConstraintLayout children, the kind addShirt adds, are removed;
                // children of other types stay.
                for (int j = layout.getChildCount() - 1; j >= 0; j--) {
                    if (layout.getChildAt(j) instanceof ConstraintLayout) {
                        layout.removeViewAt(j);
                    }
                }

                // The response arrives as Object and is cast to a list of mPlayer here.
                Iterator<mPlayer> i = ((List<mPlayer>) response).iterator();

                while (i.hasNext()) {
                    mPlayer o = i.next();

                    if(o.getStan() == Constants.SKLAD_POSTAWOWY)
                    {
                        addShirt(o);
                    }
                }
            }

            @Override
            public void processError(String errMsg)
            {
                errorHandler(errMsg);
            }
        };
    }

    private void addShirt(mPlayer pilkarz)
    {
        // Each side starts attached to the pitch layout itself, so any side a position does not
        // set stays on the pitch's edge.
        int top = layout.getId(), bottom = layout.getId(), left = layout.getId(), right = layout.getId();

        if(pilkarz.getPozycja().equals("napastnik"))
        {
            // Strikers sit above guideline H25, in two slots: V25 to V50, then V50 to V75. A third
            // striker keeps the pitch edges on both sides and spans the whole width.
            bottom = R.id.guidelineH25;
            if(l_napastnik == 0)
            {
                left = R.id.guidelineV25;
                right = R.id.guidelineV50;
            }
            if(l_napastnik == 1)
            {
                left = R.id.guidelineV50;
                right = R.id.guidelineV75;
            }
            l_napastnik++;
        }
        else if(pilkarz.getPozycja().equals("pomocnik"))
        {
            // Midfielders fill the band from H25 to H50 in four slots: pitch edge to V25, V25 to
            // V50, V50 to V75, and V75 to pitch edge.
            top = R.id.guidelineH25;
            bottom = R.id.guidelineH50;

            if(l_pomocnik == 0)
            {
                right = R.id.guidelineV25;
            }
            if(l_pomocnik == 1)
            {
                left = R.id.guidelineV25;
                right = R.id.guidelineV50;
            }
            if(l_pomocnik == 2)
            {
                left = R.id.guidelineV50;
                right = R.id.guidelineV75;
            }
            if(l_pomocnik == 3)
            {
                left = R.id.guidelineV75;
            }

            l_pomocnik++;
        }
        else if(pilkarz.getPozycja().equals("obrońca"))
        {
            // Defenders use the same four horizontal slots as midfielders, one band lower, between
            // H50 and H75.
            top = R.id.guidelineH50;
            bottom = R.id.guidelineH75;

            if(l_obronca == 0)
            {
                right = R.id.guidelineV25;
            }
            if(l_obronca == 1)
            {
                left = R.id.guidelineV25;
                right = R.id.guidelineV50;
            }
            if(l_obronca == 2)
            {
                left = R.id.guidelineV50;
                right = R.id.guidelineV75;
            }
            if(l_obronca == 3)
            {
                left = R.id.guidelineV75;
            }

            l_obronca++;
        }
        else if(pilkarz.getPozycja().equals("bramkarz"))
        {
            // The goalkeeper goes below H75, between V375 and V625.
            top = R.id.guidelineH75;
            left = R.id.guidelineV375;
            right = R.id.guidelineV625;
        }

        Log.d(TAG,"top = "+top);
        Log.d(TAG,"piłkarz = "+pilkarz.toString());

        ConstraintLayout imageLayout = new ConstraintLayout(this);
        imageLayout.setId(View.generateViewId());

        // A 0 by 0 size in a ConstraintLayout means the cell is sized by its constraints, so it
        // fills the area chosen above.
        layout.addView(imageLayout, new ConstraintLayout.LayoutParams(0,0));

        ConstraintSet set = new ConstraintSet();
        // The set is cloned after addView so that it holds the new child. Cloning also copies
        // every shirt placed earlier, so applyTo keeps their positions.
        set.clone(layout);

        set.connect(imageLayout.getId(), ConstraintSet.START, left, ConstraintSet.START,0);
        set.connect(imageLayout.getId(), ConstraintSet.END, right, ConstraintSet.END,0);
        set.connect(imageLayout.getId(), ConstraintSet.LEFT, left, ConstraintSet.LEFT,0);
        set.connect(imageLayout.getId(), ConstraintSet.RIGHT, right, ConstraintSet.RIGHT,0);
        set.connect(imageLayout.getId(), ConstraintSet.TOP, top, ConstraintSet.TOP,0);
        set.connect(imageLayout.getId(), ConstraintSet.BOTTOM, bottom, ConstraintSet.BOTTOM,0);

        set.applyTo(layout);

        ImageView imageView = new ImageView(this);
        imageView.setId(View.generateViewId());
        imageView.setImageResource(R.drawable.ic_t_shirt);
        imageLayout.addView(imageView, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        TextView textView = new TextView(this);
        textView.setId(View.generateViewId());
        textView.setText(pilkarz.getNazwa());
        textView.setGravity(Gravity.CENTER);
        textView.setTextAppearance(this,R.style.gray_field);
        imageLayout.addView(textView, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        //Listener na nazwe pilkarza
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ListActivity.class);
                intent.putExtra("TRYB", "I");
                intent.putExtra("PLAYER_ID", String.valueOf(pilkarz.getId()));
                context.startActivity(intent);
            }
        });

        //Constraints
        ConstraintSet setImg = new ConstraintSet();
        setImg.clone(imageLayout);
        // The image is pinned to all four sides of its cell so it fills it. The name below gets
        // the same four constraints and, with its wrap size, sits centred over the shirt.
        setImg.connect(imageView.getId(), ConstraintSet.START, imageLayout.getId(), ConstraintSet.START,0);
        setImg.connect(imageView.getId(), ConstraintSet.END, imageLayout.getId(), ConstraintSet.END,0);
        setImg.connect(imageView.getId(), ConstraintSet.TOP, imageLayout.getId(), ConstraintSet.TOP,0);
        setImg.connect(imageView.getId(), ConstraintSet.BOTTOM, imageLayout.getId(), ConstraintSet.BOTTOM,0);
        setImg.applyTo(imageLayout);

        ConstraintSet setTxt = new ConstraintSet();
        setTxt.clone(imageLayout);
        setTxt.connect(textView.getId(), ConstraintSet.START, imageLayout.getId(), ConstraintSet.START,0);
        setTxt.connect(textView.getId(), ConstraintSet.END, imageLayout.getId(), ConstraintSet.END,0);
        setTxt.connect(textView.getId(), ConstraintSet.TOP, imageLayout.getId(), ConstraintSet.TOP,0);
        setTxt.connect(textView.getId(), ConstraintSet.BOTTOM, imageLayout.getId(), ConstraintSet.BOTTOM,0);
        setTxt.applyTo(imageLayout);

    }

    //Odswiezenie skladu po powrocie z innej aktywnosci
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the lineup each time a launched activity returns with result data. Without it
        // the base class has reopened login.
        if (data != null)
            getPlayers();
    }
}
