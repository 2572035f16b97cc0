/*
 * Shows the main screen and opens a help dialog when the help text is tapped.
 */
package com.quavarex.mobilefootballmanager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class  MainActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As in ListActivity, the layout is set before super.onCreate runs.
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);

        TextView txtPomoc = findViewById(R.id.textView_pomoc);
        txtPomoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };

                // A new WebView loads help.html from the app's raw resources each time and becomes
                // the dialog's content.
                WebView webView = new WebView(mContext);
                webView.loadUrl("file:///android_res/raw/help.html");

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // The OK button's listener is empty, because a click on an AlertDialog button
                // closes the dialog by itself.
                builder.setTitle("Pomoc").setView(webView).setNeutralButton("OK", dialogClickListener).show();
            }
        });
    }
}
