/*
 * Tests podcast search, whose results fill two tabs of a ViewPager: stations on tab 0 and episodes
 * on tab 1. Each tab is a fragment whose view is a ListView. titles reads a tab's list through the
 * pager's adapter and gives null until that tab has a list adapter. search therefore waits until
 * both tabs give a value, even an empty one.
 */
package com.telrivan.maruey;

import static com.telrivan.maruey.ApiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telrivan.maruey.activity.SearchPodcastActivity;
import com.telrivan.maruey.epubtest.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SearchPodcastActivityTest {
    private ApiServer server;
    private SearchPodcastActivity screen;
    private ViewPager pager;
    private TabLayout tabs;

    @Before
    public void start() throws Exception {
        server = ApiTestSupport.startServer();
        screen = Robolectric.buildActivity(SearchPodcastActivity.class).setup().get();
        pager = screen.findViewById(R.id.tabanim_viewpager);
        tabs = screen.findViewById(R.id.tabanim_tabs);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void search(String keyword) throws Exception {
        EditText field = screen.findViewById(R.id.edtKeyword);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> titles(0) != null && titles(1) != null);
    }

    /** The titles listed on a tab's page, or null until its reply came. */
    private String titles(int tab) {
        // getView is null until the fragment's view exists, and the ListView has no adapter until
        // the reply arrives; either case gives null.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
        ListAdapter items = page == null ? null : ((ListView) page).getAdapter();
        if (items == null) {
            return null;
        }
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < items.getCount(); i++) {
            // Each item is written with its toString, followed by ';'.
            titles.append(items.getItem(i)).append(';');
        }
        return titles.toString();
    }

    @Test
    public void searchFillsTheStationsAndEpisodesTabs() throws Exception {
        search("rock");
        assertEquals("Rock FM;Classic Rock Radio;", titles(0));
        assertEquals("The story of rock music;Rockabilly nights;", titles(1));
        // Selecting a tab moves the pager, and moving the pager selects the tab.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());

        for (int i = 0; i < 2; i++) {
            // TabLayout's child 0 holds the tab views, and each tab view's child 1 is its title
            // TextView; both titles must use the app's font.
            TextView tabTitle = (TextView) ((ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(i)).getChildAt(1);
            assertEquals(MyApplication.font(screen), tabTitle.getTypeface());
        }
    }

    @Test
    public void spacesAreRemovedFromTheKeyword() throws Exception {
        // The space is removed, so "rockmusic" matches no station and only the one episode
        // containing "rock music".
        search("rock music");
        assertEquals("", titles(0));
        assertEquals("The story of rock music;", titles(1));
    }

    @Test
    public void searchButtonClearsTheTextAndBackCloses() {
        EditText field = screen.findViewById(R.id.edtKeyword);
        field.setText("rock");
        // The search button clears the text instead of searching.
        screen.findViewById(R.id.btn_search_keyword).performClick();
        assertEquals("", field.getText().toString());
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
