package com.zaltalor.beautycalculator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void homeScreenLoadsTheBoardsNamesAndScores() throws Exception {
        MainActivity activity = AppTestSupport.startApp();
        AppTestSupport.putOnBoard("10_00_00__01_12_2026", "Ann", "61.5", "France");
        AppTestSupport.putOnBoard("11_00_00__01_12_2026", "Bo", "72.25", "Peru");

        AppTestSupport.chooseMenuItem(activity.getString(R.string.home));
        AppTestSupport.idle(Duration.ofMillis(1500));

        assertEquals(new HashSet<>(Arrays.asList("10_00_00__01_12_2026", "11_00_00__01_12_2026")),
                new HashSet<>(MainFragment.imagesListFireStore));
        assertEquals(new HashSet<>(Arrays.asList("61.5", "72.25")),
                new HashSet<>(MainFragment.imageScoreArrayList));
    }
}
