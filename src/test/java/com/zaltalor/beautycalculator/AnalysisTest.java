/*
 * Drives a full photo analysis through the drawer with a drawn face and checks what the user sees
 * when the detector reports one, zero or two faces. Each test starts the app afresh, picks the
 * photo with a chosen face count and reads MainActivity's and MainFragment's static fields
 * afterwards.
 */
package com.zaltalor.beautycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalysisTest {

    MainActivity activity;

    @Before
    public void startApp() {
        // startApp also clears the static result fields that the sandbox carries over from earlier
        // tests.
        activity = AppTestSupport.startApp();
    }

    @Test
    public void analysingAPhotoShowsTheAnnotatedPictureTheScoreAndTheRatios() throws Exception {
        // The returned intent is the one the drawer started for the picker, so its action and type
        // can be checked.
        Intent request = AppTestSupport.pickFaces(activity, 1);

        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        assertTrue(MainActivity.validPicture);
        assertEquals(1, MainActivity.detectedFaces);
        assertSame(MainActivity.finalBitmap,
                ((BitmapDrawable) MainFragment.imageViewResult.getDrawable()).getBitmap());
        // The shown bitmap must differ from the input, so something was drawn onto it.
        assertFalse(MainActivity.finalBitmap.sameAs(AppTestSupport.drawFace()));
        assertEquals(View.VISIBLE, MainFragment.beautyRatioTextView.getVisibility());
        assertEquals(BeautyRatio.average_beauty_score + "%", MainFragment.beautyRatioTextView.getText().toString());
        assertEquals(View.VISIBLE, MainFragment.resultLayout.getVisibility());
        assertTrue(BeautyRatio.percentage_introcular_LipHeight > 0);

        // Three groups of 7, 13 and 5 ratios, 25 rows in all.
        MyExpandableListAdapter adapter = (MyExpandableListAdapter) MainFragment.expandableListAdapter;
        assertEquals(3, adapter.getGroupCount());
        int[] children = {7, 13, 5};
        List<String> labels = new ArrayList<>();
        for (int group = 0; group < 3; group++) {
            assertEquals(children[group], adapter.getChildrenCount(group));
            for (int child = 0; child < children[group]; child++) {
                // Each row is built as the list would build it, so its label and value text can be
                // read.
                View row = adapter.getChildView(group, child, false, null, MainFragment.ratioTitleListView);
                labels.add(((TextView) row.findViewById(R.id.childItemText)).getText().toString());
                String value = ((TextView) row.findViewById(R.id.progressbarProgressText)).getText().toString();
                // Each value must be a percentage with one or two decimals, such as 87.59% or
                // -1.2%; a bare 88% fails.
                assertTrue(value, value.matches("-?\\d+\\.\\d{1,2}%"));
            }
        }
        // Index 14 is the eighth row of the second group, since the first group fills indexes 0 to
        // 6.
        assertEquals(activity.getString(R.string.interocular__nose_mouth), labels.get(7 + 7));
        // 25 distinct labels for 25 rows means no ratio is listed twice.
        assertEquals(25, new HashSet<>(labels).size());
    }

    @Test
    public void aPhotoWithoutAFaceAfterAGoodOneShowsTheMessageAndNoResult() throws Exception {
        // A valid first result proves that the next pick clears the old flags instead of keeping
        // them.
        AppTestSupport.pickFaces(activity, 1);
        assertTrue(MainActivity.validPicture);

        AppTestSupport.pickFaces(activity, 0);

        assertFalse(MainActivity.validPicture);
        assertEquals("No face was found in the photo.", ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, MainFragment.beautyRatioTextView.getVisibility());
        assertNotEquals(View.VISIBLE, MainFragment.resultLayout.getVisibility());
    }

    @Test
    public void aPhotoWithTwoFacesIsRefused() throws Exception {
        // Two identical faces are reported, and the count in the message comes from detectedFaces.
        AppTestSupport.pickFaces(activity, 2);

        assertFalse(MainActivity.validPicture);
        assertTrue(MainActivity.variousFaces);
        assertEquals("There are 2 faces in the photo. Please choose a photo of one face.",
                ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, MainFragment.resultLayout.getVisibility());
    }
}
