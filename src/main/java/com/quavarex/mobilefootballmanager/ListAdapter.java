/*
 * Binds a list of mRanking items to item_list rows, where an item with a null value is drawn as a
 * section header and any other as a name and value entry, numbered only when tryb is "G". The row
 * whose name equals the label_nazwa_uzytkownika string, ignoring case, shows an edit icon. Tapping
 * it opens an InputDialog with the current value, and the entered name goes to validateUserName.
 * Only a reply that echoes the entered name is written back into the list and the row.
 */
package com.quavarex.mobilefootballmanager;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavarex.mobilefootballmanager.dao.mRanking;
import com.quavarex.mobilefootballmanager.remote.ServerRequest;
import com.quavarex.mobilefootballmanager.util.UtilFunctions;

import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
    private static String TAG = "MFM# " + ListAdapter.class.getSimpleName();
    private List<mRanking> rankingList;
    private String tryb;
    /**
     * The list activity also supplies the API service, the token and the error handler used by the
     * name check.
     */
    private ListActivity mContext;

    public ListAdapter(ListActivity context, List<mRanking> ranking, String tryb){
        this.rankingList = ranking;
        this.mContext = context;

        Log.d(TAG, "players ="+ranking.toString());
        Log.d(TAG, "contex ="+context.toString());
        this.tryb =tryb;
    }

    private Context getContext(){
        return this.mContext;
    }

    @Override
    public ListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout
        Context context = parent.getContext();
        // The row is inflated with parent but not attached to it, which gives it the parent's
        // layout params while leaving the adding to RecyclerView.
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View itemView = inflater.inflate(R.layout.item_list, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ListAdapter.ViewHolder viewHolder, final int position) {
        // Get the data model based on position
        mRanking ranking = rankingList.get(position);

        Log.d(TAG, "position = " +String.valueOf(position+1));
        // Set item views based on your views and data model
        TextView textViewPosition = viewHolder.positionTextView;
        TextView textViewName = viewHolder.nameTextView;
        TextView textViewValue = viewHolder.valueTextView;
        TextView textViewHeader = viewHolder.headerTextView;
        ImageView imageViewEdit = viewHolder.editImageView;

        // The edit icon appears only on the row whose name matches the user name label, compared
        // in lower case, the same test onClick uses to open the editor.
        if(ranking.getName().toLowerCase().equals(mContext.getResources().getString(R.string.label_nazwa_uzytkownika).toLowerCase())){
            imageViewEdit.setVisibility(View.VISIBLE);
        } else {
            imageViewEdit.setVisibility(View.GONE);
        }

        // A null value marks a header row. Its name goes into the header view and the entry views
        // are hidden. Holders are reused for both kinds, so each branch sets every view's
        // visibility.
        if(ranking.getValue() != null) {
            // Numbers count from one, so the item at position 0 is shown as 1.
            textViewPosition.setText(String.valueOf(position + 1));
            textViewName.setText(UtilFunctions.firstUpper(ranking.getName()));
            textViewValue.setText(ranking.getValue());

            // The number shows only in tryb "G". Other modes hide it with GONE, so it takes no
            // space.
            textViewPosition.setVisibility(tryb.equals("G") ? View.VISIBLE : View.GONE);
            textViewName.setVisibility(View.VISIBLE);
            textViewValue.setVisibility(View.VISIBLE);
            textViewHeader.setVisibility(View.INVISIBLE);
        } else {
            textViewHeader.setText(ranking.getName());

            textViewHeader.setVisibility(View.VISIBLE);

            textViewPosition.setVisibility(View.INVISIBLE);
            textViewName.setVisibility(View.INVISIBLE);
            textViewValue.setVisibility(View.INVISIBLE);
        }
        viewHolder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return rankingList.size();
    }

    /**
     * Each holder listens for taps on its whole row and is itself the callback for the name dialog
     * it opens, so the answer returns to the holder that asked.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, InputDialog.InputDialogCallback{
        public TextView positionTextView;
        public TextView nameTextView;
        public TextView valueTextView;
        public TextView headerTextView;
        public ImageView editImageView;

        public ViewHolder(View itemView) {
            super(itemView);

            positionTextView = itemView.findViewById(R.id.textview_position);
            // Rows built outside tryb "G" start with the number hidden, and onBindViewHolder sets
            // it again for entry rows.
            if(!tryb.equals("G"))
                positionTextView.setVisibility(TextView.GONE);
            nameTextView = itemView.findViewById(R.id.textview_name);
            valueTextView = itemView.findViewById(R.id.textview_value);
            headerTextView = itemView.findViewById(R.id.textview_header);
            editImageView = itemView.findViewById(R.id.imageView_edit);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "Click ListAdapter = "+ mContext.getResources().getString(R.string.label_nazwa_uzytkownika)+", "+rankingList.get(getAdapterPosition()).getName());

            // getAdapterPosition gives the row's current index in rankingList, so the tapped item
            // is looked up at tap time instead of using a position captured at bind time.
            if(rankingList.get(getAdapterPosition()).getName().toLowerCase().equals(mContext.getResources().getString(R.string.label_nazwa_uzytkownika).toLowerCase())){
                // Ask for a new user name
                InputDialog dialog = InputDialog.newInstance(this);
                Bundle args = new Bundle();
                // The row's current value seeds the dialog's text field.
                args.putSerializable("username", rankingList.get(getAdapterPosition()).getValue());
                dialog.setArguments(args);

                // Show InputDialog as an overlay
                FragmentManager fragmentManager = mContext.getFragmentManager();
                dialog.show(fragmentManager, "dialog");
            }
        }

        @Override
        public void onFinishInputDialog(final String input) {
            Log.d(TAG, "nazwa użytkownika = " + input);

            // input is final so the anonymous request can compare it with the server's reply.
            new ServerRequest(mContext.mAPIService.validateUserName(mContext.tokenId, input)) {
                @Override
                public void processResponse(Object response){
                    // If the returned value differs from input, the
                    // msg_err_nazwa_uzytkownika_istnieje message is shown and nothing changes.
                    // Only an equal value is stored.
                    String name = ((mRanking)response).getValue();

                    Log.d(TAG, "response.body() = " + name);
                    if(!(input.equals(name))) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_err_nazwa_uzytkownika_istnieje), Toast.LENGTH_LONG).show();
                    } else {
                        // The model is updated as well as the visible text, so a later rebind of
                        // this row keeps the new name.
                        rankingList.get(getAdapterPosition()).setValue(name);

                        valueTextView.setText(name);
                    }
                }
                @Override
                public void processError(String errorMessage){
                    // Failures go to the activity's errorHandler, as in ListActivity.
                    mContext.errorHandler(errorMessage);
                }
            };
        }
    }
}
