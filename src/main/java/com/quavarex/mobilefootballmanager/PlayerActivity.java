/*
 * Shows a list of players that depends on the TRYB code: B lists players to buy and can be
 * filtered, S and T list the team's players, and any other code lists the squad. The user marks
 * players through the adapter, and the submit button sends the marked ones to the server. The base
 * onCreate opens login, and its result reaches onActivityResult, which calls getPlayers.
 * getPlayers starts a ServerRequest whose response goes to getPlayersHander, which builds the
 * adapter and shows the hidden views. The players list is shared by the adapter, the submit check
 * and sendPlayers. The filter dialog returns a map that replaces playerFilter and reloads the
 * list.
 */
package com.quavarex.mobilefootballmanager;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavarex.mobilefootballmanager.dao.mPlayer;
import com.quavarex.mobilefootballmanager.dao.mPlayerList;
import com.quavarex.mobilefootballmanager.remote.ServerRequest;
import com.quavarex.mobilefootballmanager.util.Constants;
import com.quavarex.mobilefootballmanager.util.UtilFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * FilterDialog returns the chosen filter through onFinishFilterDialog.
 */
public class PlayerActivity extends MenuActivity implements FilterDialog.FilterDialogCallback {

    Activity context = this;

    RecyclerView rvPlayers;
    /**
     * The list is null until the first response, and the adapter holds this same list.
     */
    ArrayList<mPlayer> players;

    // filtry
    HashMap<String, String> playerFilter = new HashMap<>();

    Button submitBtn;
    TextView textViewBudzet;
    TextView headerName;
    TextView headerPoints;
    TextView headerPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setContentView has to come before super.onCreate, because the base class looks up adView
        // and main_layout in this layout.
        setContentView(R.layout.activity_players);
        super.onCreate(savedInstanceState);

        rvPlayers = findViewById(R.id.rvPlayers);

        submitBtn = findViewById(R.id.button_submit);
        textViewBudzet = findViewById(R.id.textview_budzet);
        headerName = findViewById(R.id.header_name);
        headerPoints = findViewById(R.id.header_points);
        headerPrice = findViewById(R.id.header_price);

        // hidden at the begin
        submitBtn.setVisibility(View.GONE);
        // These views stay hidden until getPlayersHander has data to show.
        textViewBudzet.setVisibility(View.GONE);
        headerName.setVisibility(View.GONE);
        headerPoints.setVisibility(View.GONE);
        headerPrice.setVisibility(View.GONE);

        // Long-pressing the list opens the context menu handled in onContextItemSelected.
        registerForContextMenu(rvPlayers);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filter, menu);

        MenuItem filterItem = menu.findItem(R.id.action_filter);
        // tryb is already set because the base onCreate ran before the menu was built. The filter
        // action appears only when tryb is B.
        if (!tryb.equals("B")) {
            filterItem.setVisible(false);
        }
        // The base class adds the shared menu, so the filter item and the navigation items show
        // together.
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // przekazanie do właściwego obiektu wskazanego przez użytkownika menu kontekstowe
        int position = -1;
        // Both actions act on the row that the adapter's getItem() returns. position is only used
        // in the log.
        switch (item.getItemId()) {
            case R.id.ctx_menu_details:
                Log.d(TAG, "menu kontekstowe - details / position = " + position);
                ((PlayersAdapter) rvPlayers.getAdapter()).getItem().showDetails();
                break;
            case R.id.ctx_menu_buy:
                Log.d(TAG, "menu kontekstowe - buy / position = " + position);
                ((PlayersAdapter) rvPlayers.getAdapter()).getItem().makeTransfer();
                break;
        }

        // After handling an item, the result of the platform method is returned.
        return super.onContextItemSelected(item);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_filter:

                Log.d(TAG, "[refreshPlayerList()]");

                DialogFragment dialog = new FilterDialog();
                Bundle bundle = new Bundle();
                // The current filter goes to the dialog so it can start from the last values, and
                // HashMap can be passed this way because it is Serializable.
                bundle.putSerializable("filter", playerFilter);
                dialog.setArguments(bundle);

                FragmentManager fragmentManager = getFragmentManager();
                dialog.show(fragmentManager, "dialog");

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }


    }

    @Override
    public void onFinishFilterDialog(HashMap<String, String> filter) {
        // The whole map is replaced, and getPlayers reads its keys on the next load.
        playerFilter = filter;
        Log.d(TAG, "filter = " + filter.toString());
        // reload all data with filter
        getPlayers();
    }

    private void getPlayersHander() {
        // A new adapter is built on each load, around the same players list that submit and
        // sendPlayers use.
        PlayersAdapter adapter = new PlayersAdapter(context, players, tryb);
        rvPlayers.setAdapter(adapter);
        rvPlayers.setLayoutManager(new LinearLayoutManager(context));
        // show hidden objects
        submitBtn.setVisibility(View.VISIBLE);
        headerName.setVisibility(View.VISIBLE);
        headerPoints.setVisibility(View.VISIBLE);
        headerPrice.setVisibility(View.VISIBLE);
        textViewBudzet.setVisibility(View.VISIBLE);
        Log.d(TAG, "param_budget = " + param_budget);
        // The budget comes from param_budget, and it shows as 0 if the parameter reply has not
        // arrived yet.
        textViewBudzet.setText(mContext.getResources().getString(R.string.label_budzet, UtilFunctions.formatMoney(param_budget)));
        Log.d(TAG, "textViewBudzet.getText() = " + textViewBudzet.getText());
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // When tryb is T, at least 11 players must be marked SKLAD_POSTAWOWY. With 10
                // marked, a toast is shown and nothing is sent, while 11 or more pass, since no
                // upper limit is checked here.
                if (tryb.equals("T")) {
                    int cnt = 0;

                    // kontrola składu drużyny
                    int maxPlayers = 11;
                    Iterator<mPlayer> i = players.iterator();
                    while (i.hasNext()) {
                        mPlayer o = i.next();
                        if (o.getStan() == Constants.SKLAD_POSTAWOWY) {
                            cnt += 1;
                        }
                    }
                    Log.d(TAG, "kontorla[2] / cnt =" + cnt);
                    Log.d(TAG, "kontorla[2] / maxPlayers =" + maxPlayers);
                    if (cnt < maxPlayers) {
                        Toast.makeText(context, context.getResources().getString(R.string.msg_za_malo_pilkarzy, maxPlayers), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // The send starts, and the screen goes straight to MainActivity and finishes
                // without waiting for the reply, so a send error reaches errorHandler with no list
                // on screen.
                spinner.setVisibility(View.VISIBLE);
                sendPlayers(players);
                Log.d(TAG, "Przekierowanie - PlayerActivity, tokenId = " + (tokenId != null ? "[ukryty]" : null));
                Intent intent = new Intent(context, MainActivity.class);
                // clear all views before
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // The spinner shown by getPlayers is hidden once the list is built.
        spinner.setVisibility(View.GONE);
    }

    protected void getPlayers() {

        spinner.setVisibility(View.VISIBLE);

        Call<List<mPlayer>> call;
        // For B, each filter key is read from the map, and a missing key is passed as null. S and
        // T call getTeamPlayers with the code itself, and every other code calls getSquad.
        if (tryb.equals("B")) {
            call = mAPIService.getAllPlayers(
                    tokenId,
                    playerFilter.get("f_pos"),
                    playerFilter.get("f_price_min"),
                    playerFilter.get("f_price_max"),
                    playerFilter.get("f_points_min"),
                    playerFilter.get("f_points_max"));
        } else {
            if (tryb.equals("S") || tryb.equals("T")) {
                call = mAPIService.getTeamPlayers(tokenId, tryb);
            } else {
                call = mAPIService.getSquad(tokenId);
            }
        }

        new ServerRequest(call) {
            @Override
            public void processResponse(Object response) {
                players = (ArrayList<mPlayer>) response;
                getPlayersHander();
            }

            @Override
            public void processError(String errMsg) {
                errorHandler(errMsg);
            }
        };

    }

    /**
     * Entries marked SKLAD_BRAK are removed from the given list in place, using Iterator.remove so
     * the loop does not throw ConcurrentModificationException. When the list is players, the
     * adapter's list shrinks too.
     */
    public void sendPlayers(ArrayList<mPlayer> lista) {
        // utworzenie listy tylko wybranych pozycji
        Iterator<mPlayer> i = lista.iterator();
        while (i.hasNext()) {
            mPlayer o = i.next();
            if (o.getStan() == Constants.SKLAD_BRAK) {
                i.remove();
            }
        }
        Call<ResponseBody> call;
        // B and S send through sendTeamPlayers with the code, and T and every other code send
        // through sendSquad.
        if (tryb.equals("B") || tryb.equals("S")) {
            call = mAPIService.sendTeamPlayers(tokenId, tryb, new mPlayerList(lista));
        } else {
            call = mAPIService.sendSquad(tokenId, new mPlayerList(lista));
        }
        new ServerRequest(call) {
            @Override
            public void processResponse(Object response) {
            }

            @Override
            public void processError(String errMsg) {
                errorHandler(errMsg);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list loads after login returns, which is when the base class sets tokenId. It
        // reloads after every activity result that carries data; without it the base class has
        // reopened login.
        super.onActivityResult(requestCode, resultCode, data);
        // odświeżenie listy zawodników
        if (data != null)
            getPlayers();
    }
}
