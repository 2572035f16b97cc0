/*
 * Shows a list of mRanking rows for one player id in a RecyclerView: each activity result that
 * comes back with data sends getDetails for the current tryb, token and player id, and the reply
 * is bound through a fresh ListAdapter.
 */
package com.quavarex.mobilefootballmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.quavarex.mobilefootballmanager.dao.mRanking;
import com.quavarex.mobilefootballmanager.remote.ServerRequest;

import java.util.ArrayList;

public class ListActivity extends MenuActivity{

    ListActivity context = this;
    RecyclerView rvRanking;
    String playerId;
    ArrayList<mRanking> ranking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate already finds this
        // layout in place.
        setContentView(R.layout.activity_list);
        super.onCreate(savedInstanceState);

        // getStringExtra yields null when the caller set no PLAYER_ID, and that null is sent on as
        // is.
        playerId = getIntent().getStringExtra("PLAYER_ID");
        rvRanking = findViewById(R.id.rvRanking);
    }

    protected void getDetails(){
        Log.d(TAG, "tryb = "+tryb+", playerId = "+playerId);

        new ServerRequest(
                mAPIService.getDetails(tokenId, tryb, playerId)) {
            @Override
            public void processResponse(Object response) {
                // Each reply replaces the adapter and the layout manager, so a reload rebuilds the
                // list from scratch.
                ranking = (ArrayList<mRanking>) response;
                ListAdapter adapter = new ListAdapter(context, ranking, tryb);
                rvRanking.setAdapter(adapter);
                rvRanking.setLayoutManager(new LinearLayoutManager(context));
            }
            @Override
            public void processError(String errorMessage){
                errorHandler(errorMessage);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Details load only here, on every returning activity's result. Without result data the
        // base class has already reopened login, so nothing is sent with a missing token.
        if (data != null)
            getDetails();
    }
}
