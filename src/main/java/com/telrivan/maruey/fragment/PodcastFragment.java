package com.telrivan.maruey.fragment;

import androidx.fragment.app.Fragment;

import com.telrivan.maruey.R;

public class PodcastFragment extends Fragment {
    public PodcastFragment() {
        super(R.layout.fragment_podcast);
    }
}
