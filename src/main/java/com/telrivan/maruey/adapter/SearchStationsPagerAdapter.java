/*
 * Builds the podcast search pages for one keyword. Position 0 is a station search and every later
 * position is an episode search. tabCount decides how many pages exist.
 */
package com.telrivan.maruey.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telrivan.maruey.fragment.SearchPodcastFragment;

/**
 * The podcast search pages for one keyword, in tab order: Stations, then Episodes.
 */
public class SearchStationsPagerAdapter extends FragmentStatePagerAdapter {
    private final int tabCount;
    private final String keyword;

    @SuppressWarnings("deprecation")
    public SearchStationsPagerAdapter(FragmentManager fm, int tabCount, String keyword) {
        super(fm);
        this.tabCount = tabCount;
        this.keyword = keyword;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position past 0 maps to episode; for example, a tabCount of 3 would show the episode
        // search twice.
        return SearchPodcastFragment.newInstance(position == 0 ? "station" : "episode", keyword);
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
