package com.telrivan.maruey.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.telrivan.maruey.MySharedPreferences;
import com.telrivan.maruey.R;
import com.telrivan.maruey.activity.MainActivity;

public class MyShelfFragment extends Fragment {
    public MyShelfFragment() {
        super(R.layout.fragment_my_shelf);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The shelf holds the user's own books, so a logged-out user (no token) is asked to log in.
        if (MySharedPreferences.getInstance(getContext(), "my_user_prefs").getString("token", "").equals("")) {
            ((MainActivity) requireActivity()).diageLogin("Please log in to see your shelf.");
        }
    }
}
