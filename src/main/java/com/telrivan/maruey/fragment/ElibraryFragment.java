package com.telrivan.maruey.fragment;

import androidx.fragment.app.Fragment;

import com.telrivan.maruey.R;

public class ElibraryFragment extends Fragment {
    public ElibraryFragment() {
        super(R.layout.fragment_elibrary);
    }
}
