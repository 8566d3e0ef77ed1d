/*
 * Checks the first screen after launch: the intro fragment with its shimmer text, under an app bar
 * showing the app's name.
 */
package com.zaltalor.beautycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.romainpiel.shimmer.ShimmerTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appOpensOnTheIntroScreenUnderTheAppBar() {
        MainActivity activity = AppTestSupport.startApp();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // MainActivity.onCreate opens IntroFragment before any drawer tap.
        assertTrue(shown instanceof IntroFragment);
        ShimmerTextView intro = shown.requireView().findViewById(R.id.introTextView);
        assertEquals(activity.getString(R.string.intro_text), intro.getText().toString());
        assertTrue(AppTestSupport.barTitleIs(activity.getString(R.string.app_name)));
    }
}
