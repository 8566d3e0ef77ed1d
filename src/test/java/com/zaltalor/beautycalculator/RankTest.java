/*
 * Seeds a board of three entries and opens the rank screens from the drawer, checking which entry
 * each place shows, how ties and a missing place are handled, and that leaving early does no harm.
 * openRank waits out the screen's timers on the paused clock, then polls in real time while
 * Picasso loads the picture.
 */
package com.zaltalor.beautycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankTest {

    MainActivity activity;

    @Before
    public void startAppWithThreeEntries() throws Exception {
        activity = AppTestSupport.startApp();
        // Scores of 61.5, 88.25 and 47 rank Bo first, Ann second and Cy third.
        AppTestSupport.putOnBoard("09_00_00__01_12_2026", "Ann", "61.5", "France");
        AppTestSupport.putOnBoard("10_00_00__01_12_2026", "Bo", "88.25", "Peru");
        // A whole-number score, as it may be stored.
        AppTestSupport.putOnBoard("11_00_00__01_12_2026", "Cy", "47", "Kenya");
    }

    @Test
    public void firstPlaceShowsTheHighestEntry() throws Exception {
        RankFragment rank = openRank(R.string.first_place);

        assertEquals("Rank: #1", rank.rankTextView.getText().toString());
        assertEquals("Name: Bo", rank.rankNameTextView.getText().toString());
        assertEquals("Score: 88.25%", rank.rankBeautyScoreTextView.getText().toString());
        assertEquals("Country: Peru", rank.rankCountryTextView.getText().toString());
        assertNotNull(rank.rankImageView.getDrawable());
        assertEquals(View.VISIBLE, rank.layoutResultRank.getVisibility());
        assertTrue(AppTestSupport.barTitleIs(activity.getString(R.string.first_place)));
    }

    @Test
    public void thirdPlaceShowsTheLowestOfThree() throws Exception {
        RankFragment rank = openRank(R.string.third_place);

        assertEquals("Rank: #3", rank.rankTextView.getText().toString());
        assertEquals("Name: Cy", rank.rankNameTextView.getText().toString());
        // A stored 47 shows as 47%, with no decimal point added.
        assertEquals("Score: 47%", rank.rankBeautyScoreTextView.getText().toString());
    }

    @Test
    public void entriesWithEqualScoresTakeDifferentPlaces() throws Exception {
        // Di ties Bo at 88.25, so first and second must show these two in either order, never one
        // name twice.
        AppTestSupport.putOnBoard("12_00_00__01_12_2026", "Di", "88.25", "Chad");

        String first = openRank(R.string.first_place).rankNameTextView.getText().toString();
        String second = openRank(R.string.second_place).rankNameTextView.getText().toString();

        assertEquals(new HashSet<>(Arrays.asList("Name: Bo", "Name: Di")), new HashSet<>(Arrays.asList(first, second)));
    }

    @Test
    public void leavingTheRankScreenBeforeItsEntryIsChosen() {
        // The user leaves before the screen's delays have run out.
        AppTestSupport.tapMenuItem(activity.getString(R.string.first_place));
        AppTestSupport.chooseMenuItem(activity.getString(R.string.home));
        AppTestSupport.idle(Duration.ofMillis(4000));

        // Nothing the rank screen scheduled may replace the home screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof MainFragment);
    }

    @Test
    public void aRankBeyondTheBoardShowsNoEntry() throws Exception {
        // Three entries leave no fourth place: the no-connection toast shows and the result stays
        // hidden.
        RankFragment rank = openRank(R.string.fourth_place);

        assertEquals(activity.getString(R.string.check_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, rank.layoutResultRank.getVisibility());
    }

    /** Chooses the place in the drawer and waits out the screen's delays and Picasso's load. */
    private RankFragment openRank(int place) throws InterruptedException {
        AppTestSupport.chooseMenuItem(activity.getString(place));
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        assertTrue(shown instanceof RankFragment);
        RankFragment rank = (RankFragment) shown;
        AppTestSupport.idle(Duration.ofMillis(4000));
        // Picasso loads on its own threads, so the real sleep gives it time and the idle delivers
        // the result, for at most 40 rounds of 50 ms. It returns even if the result never shows,
        // which the fourth-place test needs.
        for (int i = 0; i < 40 && rank.layoutResultRank.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            AppTestSupport.idle(Duration.ofMillis(50));
        }
        return rank;
    }
}
