/*
 * Checks that the home screen loads the board's object names and scores, that two overlapping
 * loads leave each name once, and that sorting the scores keeps every entry.
 */
package com.zaltalor.beautycalculator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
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

        // Compared as sets, since the load order is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("10_00_00__01_12_2026", "11_00_00__01_12_2026")),
                new HashSet<>(MainFragment.imagesListFireStore));
        assertEquals(new HashSet<>(Arrays.asList("61.5", "72.25")),
                new HashSet<>(MainFragment.imageScoreArrayList));
    }

    @Test
    public void bothBoardQueriesLeaveEachNameOnce() throws Exception {
        MainActivity activity = AppTestSupport.startApp();
        AppTestSupport.putOnBoard("10_00_00__01_12_2026", "Ann", "61.5", "France");
        AppTestSupport.chooseMenuItem(activity.getString(R.string.home));
        MainFragment home = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);

        // The direct query answers after the delayed one has started.
        MainFragment.getListFirestore();
        home.getDocumentFirestore();
        AppTestSupport.idle(Duration.ZERO);

        // Both loads read the same single document, so a list of exactly one name shows that the
        // second load added no duplicate.
        assertEquals(Arrays.asList("10_00_00__01_12_2026"), MainFragment.imagesListFireStore);
    }

    @Test
    public void scoresSortAscendingWhateverTheirTextForm() {
        ArrayList<String> scores = new ArrayList<>(Arrays.asList("72.5", "60", "61.25", "60"));

        // Duplicates survive, and each score keeps its text form, so "60" stays "60".
        assertEquals(Arrays.asList("60", "60", "61.25", "72.5"), MainFragment.arrayListSorting(scores));
    }
}
