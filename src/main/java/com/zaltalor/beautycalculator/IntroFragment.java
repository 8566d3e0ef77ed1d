/*
 * Shows the intro screen: it inflates its layout, sets the shared navigation drawer's app bar
 * title to the app name, and runs a repeating shimmer over the intro text from the moment the view
 * exists until it is destroyed.
 */
package com.zaltalor.beautycalculator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

public class IntroFragment extends Fragment {

    Shimmer shimmer;
    ShimmerTextView introTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reaches the drawer through a static field of MainActivity, so that field must be set
        // before this view is created.
        MainActivity.sNavigationDrawer.setAppbarTitleTV(getResources().getString(R.string.app_name));

        // Create Shimmer View Animation on Intro screen
        shimmer = new Shimmer();
        // Each sweep of the shimmer lasts 4000 ms and moves left to right.
        shimmer.setDuration(4000).setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
        introTextView = view.findViewById(R.id.introTextView);
        // The text view must be looked up before start, since the shimmer runs on that view.
        shimmer.start(introTextView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shimmer repeats without end, so it stops with the view it runs on.
        shimmer.cancel();
    }

}
