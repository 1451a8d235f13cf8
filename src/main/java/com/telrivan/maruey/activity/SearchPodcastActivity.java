/*
 * Shows a keyword box above two tabs, Stations and Episodes, whose pages come from
 * SearchStationsPagerAdapter built for that keyword. The keyboard's search action strips all
 * spaces from the text and calls setAdapter. setAdapter makes a new pager adapter each time and
 * links the ViewPager and TabLayout both ways. The clear button only empties the field, and the
 * back button finishes the screen. Pause, stop and destroy cancel the handler's runnable, and
 * destroy also unsubscribes the inherited subscription when there is one.
 */
package com.telrivan.maruey.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telrivan.maruey.MySharedPreferences;
import com.telrivan.maruey.R;
import com.telrivan.maruey.adapter.SearchStationsPagerAdapter;
import com.telrivan.maruey.json.SearchPodcast;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public  class SearchPodcastActivity extends BaseActivity implements View.OnClickListener {

    private SearchStationsPagerAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    String Token;

    ImageButton btn_back,btn_search_normal;
    EditText edtKeyword;

    private List<SearchPodcast.ResultBean> searchList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        // The theme is set before setContentView so that it applies to the views being inflated.
        setTheme(R.style.AppTheme_Cursor);
        setContentView(R.layout.activity_search_podcast);
        Token = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs").getString("token", "");

        tabLayout = findViewById(R.id.tabanim_tabs);
        tabLayout.addTab(tabLayout.newTab().setText("Stations"));
        tabLayout.addTab(tabLayout.newTab().setText("Episodes"));
        // Called after both tabs are added, because it walks the tab views that already exist.
        setCustomFont();


        viewPager = findViewById(R.id.tabanim_viewpager);

        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        btn_search_normal = findViewById(R.id.btn_search_keyword);
        btn_search_normal.setOnClickListener(this);

        edtKeyword = findViewById(R.id.edtKeyword);
        edtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // All spaces are removed, not replaced, so "jazz radio" is searched as
                    // "jazzradio".
                    setAdapter(edtKeyword.getText().toString().replace(" ", ""));
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setAdapter(String keyword) {
        // A new adapter is made on each search with the tab count (two) and the keyword, replacing
        // the pages from any earlier search.
        adapter = new SearchStationsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(),keyword);
        viewPager.setAdapter(adapter);
        // addOnPageChangeListener adds rather than replaces, so the previous search's listener is
        // cleared first. setOnTabSelectedListener replaces the previous tab listener.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Keeps the tab the user had selected when a new search is run.
        viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_search_keyword:
                // Only clears the field; the current results stay until the next search action.
                edtKeyword.setText("");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
            handler.removeCallbacks(runnable);
        }
    }

    public void setCustomFont() {
        // Child 0 of the TabLayout holds one view per tab; each TextView inside those tab views
        // gets the font from the asset path in the app_font string, and a new Typeface is created
        // for each one.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getApplication().getAssets(), getApplication().getString(R.string.app_font)));
                }
            }
        }
    }

    Handler handler = new Handler();
    Runnable runnable;

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(runnable);
    }

}
