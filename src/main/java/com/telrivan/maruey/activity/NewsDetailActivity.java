/*
 * Fills the news detail screen from the starting intent's string extras. It shows the title, the
 * author's first and last name joined by a space, the publish date text and the description;
 * nothing is fetched here.
 */
package com.telrivan.maruey.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.telrivan.maruey.R;

/**
 * Shows the news item handed over in the extras by SearchNewsActivity.
 */
public class NewsDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.txtTitle)).setText(extras.getString("title"));
        ((TextView) findViewById(R.id.txtAuthor)).setText(extras.getString("first_name") + " " + extras.getString("last_name"));
        ((TextView) findViewById(R.id.txtDate)).setText(extras.getString("publish_date_txt"));
        ((TextView) findViewById(R.id.txtDescription)).setText(extras.getString("description"));
    }
}
