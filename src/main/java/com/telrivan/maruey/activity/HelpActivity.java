package com.telrivan.maruey.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telrivan.maruey.R;

/**
 * Shows the help text in the "Help" extra, the server's whole reply as JSON.
 */
public class HelpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        JsonObject help = gson.fromJson(getIntent().getStringExtra("Help"), JsonObject.class);
        ((TextView) findViewById(R.id.txtHelp)).setText(help.get("result").getAsString());
    }
}
