package com.telrivan.maruey.fragment;

import androidx.fragment.app.Fragment;

import com.telrivan.maruey.R;

public class MyShelfFragment extends Fragment {
    public MyShelfFragment() {
        super(R.layout.fragment_my_shelf);
    }
}
