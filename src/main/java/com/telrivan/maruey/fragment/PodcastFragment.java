/*
 * The podcast tab, whose search button opens SearchPodcastActivity.
 */
package com.telrivan.maruey.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.telrivan.maruey.R;
import com.telrivan.maruey.activity.SearchPodcastActivity;

public class PodcastFragment extends Fragment {
    /**
     * The layout id passed to the Fragment constructor is inflated by Fragment itself, so no
     * onCreateView is needed.
     */
    public PodcastFragment() {
        super(R.layout.fragment_podcast);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Set here because the button only exists once the layout is inflated.
        view.findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SearchPodcastActivity.class));
            }
        });
    }
}
