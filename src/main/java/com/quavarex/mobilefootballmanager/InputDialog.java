package com.quavarex.mobilefootballmanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavarex.mobilefootballmanager.util.Constants;

/**
 * Dialog asking for one text value, at most 25 characters. The value goes to the callback only on
 * confirm.
 */
public class InputDialog extends DialogFragment {

    private static String TAG = "MFM# " + InputDialog.class.getSimpleName();
    TextView label;
    EditText input;
    String defaultValue = new String();
    /**
     * Static, so it is shared by every instance. The most recent newInstance call decides who
     * receives the result.
     */
    private static InputDialogCallback mCallback;

    public interface InputDialogCallback {
        void onFinishInputDialog(String value);
    }

    /**
     * Create instances through this method rather than the constructor, or the callback stays
     * unset.
     */
    public static InputDialog newInstance(InputDialogCallback callback){
        InputDialog fragment = new InputDialog();
        mCallback = callback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is not saved with the fragment, so a dialog brought back after its
        // activity was recreated closes itself rather than answer the old screen or none.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Set up the layout
        LinearLayout linear = new LinearLayout(getActivity());
        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linear.setLayoutParams(parm);

        // Set up the label and the input field
        label = new TextView(getActivity());
        input = new EditText(getActivity());
        // Typing stops at CONST_USERNAME_MAX_LEN (25) characters.
        input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Constants.CONST_USERNAME_MAX_LEN) });

        // Add elements to layout
        linear.addView(label);
        linear.addView(input);

        // Get arguments.
        Bundle args = getArguments();
        // Without arguments, both the label and the input stay empty.
        if (null != args) {
            Log.d(TAG, "WARTOŚĆ = " + args.toString());
            // The "username" argument must be a String, or the cast fails.
            defaultValue = (String) args.getSerializable("username");
            input.setText(defaultValue);

            label.setText(getActivity().getResources().getString(R.string.label_input_nazwa_uzytkownika));
        }

        // Set the layout for the dialog
        builder.setView(linear)
                // Add action buttons
                .setPositiveButton(R.string.label_zatwierdz, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d(TAG, "playerFilter = " + input.getText());
                        mCallback.onFinishInputDialog(input.getText().toString());
                    }
                })
                .setNegativeButton(R.string.label_rezygnuj, new DialogInterface.OnClickListener() {
                    // Cancel closes the dialog without calling the callback.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        return builder.create();
    }
}
