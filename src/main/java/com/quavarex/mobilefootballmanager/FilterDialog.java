package com.quavarex.mobilefootballmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Dialog for editing a player filter kept as a string map under the keys "f_price_min",
 * "f_price_max", "f_points_min", "f_points_max" and "f_pos". The host activity must implement
 * FilterDialogCallback.
 */
public class FilterDialog extends DialogFragment
        implements AdapterView.OnItemSelectedListener{

    private static String TAG = "MFM# " + FilterDialog.class.getSimpleName();
    EditText minCena, maxCena, minPunkty, maxPunkty;
    HashMap<String, String> playerFilter = new HashMap<String, String>();

    public interface FilterDialogCallback {
        void onFinishFilterDialog(HashMap<String,String> filter);
    }

    FilterDialogCallback mCallback;  // Use this instance of the interface to deliver action events

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_filter, null);

        List<String> positions = new ArrayList<String>();
        // The empty first entry lets the position stay unset. Picking it stores an empty string
        // under "f_pos".
        positions.add("");
        positions.add("bramkarz");
        positions.add("obrońca");
        positions.add("pomocnik");
        positions.add("napastnik");

        Spinner spinnerList = view.findViewById(R.id.spinner_filter_position);

        minCena = view.findViewById(R.id.editText_min_cena);
        maxCena = view.findViewById(R.id.editText_max_cena);
        minPunkty = view.findViewById(R.id.editText_min_punkty);
        maxPunkty = view.findViewById(R.id.editText_max_punkty);

        // "f_pos" is written only by onItemSelected. The positive button handler never writes it.
        spinnerList.setOnItemSelectedListener(this);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_spinner_item, positions);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerList.setAdapter(spinnerArrayAdapter);

        // Get arguments.
        Bundle args = getArguments();
        if (null != args) {
            Log.d(TAG, "FILTR = " + args.toString());
            // A copy of the "filter" argument replaces the empty map created at construction, so
            // cancelling leaves the caller's map as it was. Keys it lacks are read back as null.
            playerFilter = new HashMap<String, String>((HashMap<String, String>) args.getSerializable("filter"));
            minCena.setText(playerFilter.get("f_price_min"));
            maxCena.setText(playerFilter.get("f_price_max"));
            minPunkty.setText(playerFilter.get("f_points_min"));
            maxPunkty.setText(playerFilter.get("f_points_max"));

            // The stored "f_pos" must equal one of the labels in positions for the spinner to show
            // it. Otherwise getPosition finds no match.
            spinnerList.setSelection(spinnerArrayAdapter.getPosition(playerFilter.get("f_pos")));
        }

        // Set the layout for the dialog
        builder.setView(view)
                // Add action buttons
                .setPositiveButton(R.string.label_zatwierdz, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Texts are stored exactly as typed, empty strings included. No numeric
                        // parsing happens here.
                        playerFilter.put("f_price_min", minCena.getText().toString());
                        playerFilter.put("f_price_max", maxCena.getText().toString());
                        playerFilter.put("f_points_min", minPunkty.getText().toString());
                        playerFilter.put("f_points_max", maxPunkty.getText().toString());

                        Log.d(TAG, "playerFilter = " + playerFilter.toString());
                        // mCallback is set in onAttach, so the dialog must be attached to its host
                        // before this runs.
                        mCallback.onFinishFilterDialog(playerFilter);
                    }
                })
                .setNegativeButton(R.string.label_rezygnuj, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        return builder.create();
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // The label itself is the stored value, so "f_pos" holds the displayed text.
        if(parent.getItemAtPosition(pos) != null)
            playerFilter.put("f_pos", parent.getItemAtPosition(pos).toString());
    }
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    // Override the Fragment.onAttach() method to instantiate the FilterDialogListener
    @Override
    public void onAttach(Activity activity) {
        // Attaching to an activity that does not implement FilterDialogCallback throws
        // ClassCastException here, not later on confirm.
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the FilterDialogListener so we can send events to the host
            mCallback = (FilterDialogCallback) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement FilterDialogListener");
        }
    }
}
