package com.telrivan.maruey.fragment;

import androidx.fragment.app.Fragment;

import com.telrivan.maruey.R;

public class NewsFragment extends Fragment {
    public NewsFragment() {
        super(R.layout.fragment_news);
    }
}
