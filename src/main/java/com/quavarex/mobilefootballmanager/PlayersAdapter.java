/*
 * Binds a list of mPlayer rows to a RecyclerView and lets the user switch each player between
 * SKLAD_BRAK and SKLAD_POSTAWOWY through a context menu. A tap or long press stores the row's
 * holder in item and opens the menu, so a menu handler can then call showDetails or makeTransfer
 * on getItem(). makeTransfer checks lineup limits in mode T and then calls changeState.
 * changeState sets the new stan on the list element, updates the running purchase total in mode B,
 * recolours the row and calls notifyDataSetChanged. The adapter keeps the list it is given and
 * changes stan on its elements in place, and on every bind refreshState recolours the row from
 * that stan and tryb.
 */
package com.quavarex.mobilefootballmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quavarex.mobilefootballmanager.dao.mPlayer;
import com.quavarex.mobilefootballmanager.util.Constants;
import com.quavarex.mobilefootballmanager.util.UtilFunctions;

import java.util.List;

public class PlayersAdapter extends RecyclerView.Adapter<PlayersAdapter.ViewHolder> {

    private static String TAG = "MFM# "+PlayersAdapter.class.getSimpleName();

    //Contextmenu item position
    private ViewHolder item;
    /**
     * Holds the row last tapped or long-pressed. It is set when the context menu opens, so a menu
     * handler can tell which row the menu belongs to.
     */
    public ViewHolder getItem() {
        return item;
    }
    public void setItem(ViewHolder item) {
        this.item = item;
    }

    private Context mContext;
    private Context getContext() {
        return mContext;
    }
    /**
     * Mode compared with "T", "B" and "S". It picks the second menu label, whether lineup limits
     * apply, whether the budget is tracked and which colour a picked row gets. A picked player is
     * cleared only in one of these three modes.
     */
    private String tryb;

    /**
     * Running total of the prices of players picked in mode B. All holders share it: each accepted
     * pick adds the row's getCena() and each clear in mode B subtracts it.
     */
    private long budzetZakup = 0;
    /**
     * Budget the purchases are checked against. It is copied from getBudzet() of the player being
     * picked in mode B and stays 0 until the first such pick. The label shows budzetAll -
     * budzetZakup.
     */
    private long budzetAll = 0;

    // Store a member variable for the players
    private List<mPlayer> playersList;

    // Pass in the players array into the constructor
    public PlayersAdapter(Context context, List<mPlayer> players, String tryb) {
        playersList = players;
        mContext = context;
        // Both arguments are dereferenced here, so a null players list or context throws while the
        // adapter is being built.
        Log.d(TAG,"players ="+players.toString());
        Log.d(TAG,"contex ="+context.toString());
        this.tryb = tryb;
    }


    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener{

        // Your holder should contain a member variable for any view that will be set as you render a row
        public TextView nameTextView;
        public TextView positionTextView;
        public TextView clubTextView;
        public TextView backgroundTextView;
        public TextView pointsTextView;
        public TextView priceTextView;
        public TextView budzetTextView;
        public View itemView;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            super(itemView);

            nameTextView = itemView.findViewById(R.id.player_name);
            positionTextView = itemView.findViewById(R.id.player_position);
            clubTextView = itemView.findViewById(R.id.player_club);
            backgroundTextView = itemView.findViewById(R.id.tlo);
            pointsTextView = itemView.findViewById(R.id.player_points);
            priceTextView = itemView.findViewById(R.id.player_price);
            // The budget label is looked up in the hosting activity, not in the row, so mContext
            // must be an Activity. Every holder refers to the same view, which is written only in
            // mode B.
            budzetTextView = ((Activity)mContext).findViewById(R.id.textview_budzet);
            this.itemView = itemView;

            // With both listeners a tap and a long press both end in onCreateContextMenu: the tap
            // goes through onClick's showContextMenu, the long press goes there directly.
            itemView.setOnCreateContextMenuListener(this);
            itemView.setOnClickListener(this);
        }

        //Display contextmenu
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The second entry's label follows stan and tryb. A picked player gets menu_clear in
            // any mode, and a SKLAD_BRAK player gets choose, buy or sell for T, B or S.
            int label = -1;
            // A long press opens this menu without onClick, so the row is recorded here too.
            setItem(this);

            if (playersList.get(getAdapterPosition()).getStan() == Constants.SKLAD_POSTAWOWY) {
                label = R.string.menu_clear;
            }

            if (playersList.get(getAdapterPosition()).getStan() == Constants.SKLAD_BRAK && tryb.equals("T")) {
                label = R.string.menu_choose_player;
            }

            if (playersList.get(getAdapterPosition()).getStan() == Constants.SKLAD_BRAK && tryb.equals("B")) {
                label = R.string.menu_buy_players;
            }

            if (playersList.get(getAdapterPosition()).getStan() == Constants.SKLAD_BRAK && tryb.equals("S")) {
                label = R.string.menu_sell_players;
            }

            menu.add(0, R.id.ctx_menu_details, 0, R.string.menu_player_details);
            // The second entry always has the id ctx_menu_buy, whatever its label says, so one
            // handler for that id covers all four actions, and makeTransfer decides from stan and
            // tryb which one runs.
            menu.add(0, R.id.ctx_menu_buy, 0, label);
        }

        //On click action
        @Override
        public void onClick(View v) {

            // Storing the holder before showContextMenu lets getItem() return this row while the
            // menu is open.
            setItem(this);

            Log.d(TAG,"Pozycja ="+String.valueOf(playersList.get(getAdapterPosition())));
            Log.d(TAG,"Pozycja ="+getAdapterPosition());

            v.showContextMenu();
        }

        /**
         * Opens ListActivity in mode "I" with the player's id as a string extra. The shirt labels
         * on the squad screen send the same extras.
         */
        public void showDetails()
        {
            Intent intent = new Intent(mContext, ListActivity.class);
            intent.putExtra("TRYB", "I");
            intent.putExtra("PLAYER_ID", String.valueOf(playersList.get(getAdapterPosition()).getId()));
            mContext.startActivity(intent);

        }

        public void makeTransfer()
        {

            //Choose mode
            if (playersList.get(getAdapterPosition()).getStan() == Constants.SKLAD_BRAK && tryb.equals("T")) {

                //Max amount of players on lineup
                int max_bramkarze = 1;
                int max_obroncy = 4;
                int max_pomocnicy = 4;
                int max_napastnicy = 2;

                // Limits apply only when an unpicked player is chosen in mode T. The position
                // names are compared as exact strings, so any other position is never capped.
                String position = playersList.get(getAdapterPosition()).getPozycja();
                int amount = 0;

                // Counts picked players at the same position. The cap is tested inside the loop,
                // so the method returns as soon as the count reaches it. Example: with two
                // strikers already picked, amount reaches 2 >= max_napastnicy, a toast shows and
                // stan does not change. The row being picked is still SKLAD_BRAK, so it is not
                // counted.
                for (mPlayer element : playersList) {
                    if (element.getStan() == Constants.SKLAD_POSTAWOWY && element.getPozycja().equals(position)) {
                        amount++;
                    }

                    if (amount >= max_bramkarze && position.equals("bramkarz")) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_za_duzo_pozycja_squad, max_bramkarze, "bramkarzy"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (amount >= max_obroncy && position.equals("obrońca")) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_za_duzo_pozycja_squad, max_obroncy, "obroncow"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (amount >= max_pomocnicy && position.equals("pomocnik")) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_za_duzo_pozycja_squad, max_pomocnicy, "pomocnikow"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (amount >= max_napastnicy && position.equals("napastnik")) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_za_duzo_pozycja_squad, max_napastnicy, "napastnikow"), Toast.LENGTH_LONG).show();
                        return;
                    }
                }

            }


            // Reached when the limits pass, and in every other mode or state, including clearing a
            // picked player.
            changeState();


        }

        public void changeState()
        {
            Log.d(TAG,"players[1] ="+String.valueOf(playersList.get(getAdapterPosition())));

            //Clear mode
            if((playersList.get(getAdapterPosition()).getStan() == Constants.SKLAD_POSTAWOWY) && (tryb.equals("T") || tryb.equals("B") || tryb.equals("S")) )
            {
                // Clearing undoes a pick. In mode B the price comes back off the total. Example:
                // budzetAll 100 and total 70; clearing a player priced 30 leaves a total of 40,
                // and the label shows 60.
                setClear();
                if(tryb.equals("B"))
                {
                    budzetZakup = budzetZakup - playersList.get(getAdapterPosition()).getCena();
                    budzetTextView.setText(mContext.getResources().getString(R.string.label_budzet, UtilFunctions.formatMoney(budzetAll - budzetZakup)));
                }
                playersList.get(getAdapterPosition()).setStan(Constants.SKLAD_BRAK);
            }

            //Pick mode
            else if((playersList.get(getAdapterPosition()).getStan() == Constants.SKLAD_BRAK))
            {

                // The price is added first and taken back if the total would go over the budget,
                // so budzetZakup never stays above budzetAll. Example: budget 100, total 80, price
                // 30 gives 110 > 100, a toast, a total back at 80, and the player stays
                // SKLAD_BRAK. A total equal to the budget is accepted.
                if(tryb.equals("B"))
                {
                    //Budzet
                    budzetAll = playersList.get(getAdapterPosition()).getBudzet();

                    budzetZakup = budzetZakup + playersList.get(getAdapterPosition()).getCena();

                    if(budzetAll < budzetZakup)
                    {
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.msg_przekroczony_budzet, budzetZakup, budzetAll),Toast.LENGTH_LONG).show();
                        budzetZakup = budzetZakup - playersList.get(getAdapterPosition()).getCena();
                        return;
                    }

                    budzetTextView.setText(mContext.getResources().getString(R.string.label_budzet, UtilFunctions.formatMoney(budzetAll - budzetZakup)));
                    setBuy();
                }
                else if(tryb.equals("S"))
                {
                    setSell();
                }
                else
                {
                    setLineup();
                }

                // stan changes only after the budget and colour steps, so a purchase rejected by
                // the return above leaves the player unpicked.
                playersList.get(getAdapterPosition()).setStan(Constants.SKLAD_POSTAWOWY);


            }


            // Rebinds every row, and onBindViewHolder recolours each one from its stan, so colours
            // match even after holders are reused for other positions.
            notifyDataSetChanged();
        }

        /**
         * Uses the position being bound, not getAdapterPosition, because onBindViewHolder calls it
         * with that position. The row colour depends only on stan and tryb.
         */
        public void refreshState(int position)
        {
            if(playersList.get(position).getStan() == Constants.SKLAD_BRAK)
            {
                setClear();
            }

            if(playersList.get(position).getStan() == Constants.SKLAD_POSTAWOWY && tryb.equals("T"))
            {
                setLineup();
            }

            if(playersList.get(position).getStan() == Constants.SKLAD_POSTAWOWY && tryb.equals("B"))
            {
                setBuy();
            }

            if(playersList.get(position).getStan() == Constants.SKLAD_POSTAWOWY && tryb.equals("S"))
            {
                setSell();
            }


            //Color position
            if(playersList.get(position).getPozycja().equals("bramkarz")) {
                positionTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bramkarz));
            }
            if(playersList.get(position).getPozycja().equals("obrońca")) {
                positionTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.obronca));
            }
            if(playersList.get(position).getPozycja().equals("pomocnik")) {
                positionTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pomocnik));
            }
            if(playersList.get(position).getPozycja().equals("napastnik")) {
                positionTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.napastnik));
            }
        }


        //Row colors
        public void setClear()
        {
            nameTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.puste));
            clubTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.puste));
            pointsTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.puste));
            priceTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.puste));
        }

        public void setBuy()
        {
            nameTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.buy));
            clubTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.buy));
            pointsTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.buy));
            priceTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.buy));
        }

        public void setSell()
        {
            nameTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.sell));
            clubTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.sell));
            pointsTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.sell));
            priceTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.sell));
        }

        public void setLineup()
        {
            nameTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.sklad));
            clubTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.sklad));
            pointsTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.sklad));
            priceTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.sklad));
        }




    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public PlayersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View itemView = inflater.inflate(R.layout.item_player, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Get the data model based on position
        mPlayer player = playersList.get(position);

        // Set item views based on your views and data model
        TextView nameTextView = viewHolder.nameTextView;
        nameTextView.setText(player.getNazwa());
        TextView positionTextView = viewHolder.positionTextView;
        positionTextView.setText(player.getPozycja());
        TextView clubTextView = viewHolder.clubTextView;
        clubTextView.setText(player.getKlub());
        TextView pointsTextView = viewHolder.pointsTextView;
        pointsTextView.setText(UtilFunctions.formatMoney(player.getPunkty()));
        TextView priceTextView = viewHolder.priceTextView;
        priceTextView.setText(UtilFunctions.formatMoney(player.getCena()));

        // Colours are set again on every bind because a reused holder still carries the colours of
        // the row it showed before.
        viewHolder.refreshState(position);


        viewHolder.itemView.setTag(position);

    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        return playersList.size();
    }



}
