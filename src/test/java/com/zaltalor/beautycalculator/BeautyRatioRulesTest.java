/*
 * Checks BeautyRatio's static helpers one by one: the scoring curves, the two-decimal truncations,
 * the minimum and maximum finders, the search for the top of the face and the validity check on
 * short contours. The state these helpers use lives in BeautyRatio's static fields, which the
 * tests set directly before each call.
 */
package com.zaltalor.beautycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceContour;
import com.google.mlkit.vision.face.FaceDetection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules that the analysis rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyRatioRulesTest {

    @Test
    public void scoresPeakAtTheirTargetsAndFallAway() {
        // The expectations fit 100·e^(−d²) with d the distance from the target: 1.5 is 0.5 from 1
        // and e^(−0.25) ≈ 0.7788, while 0 gives e^(−1) ≈ 0.3679.
        assertEquals(100f, BeautyRatio.normalizeValue(1f), 0.001f);
        assertEquals(77.88f, BeautyRatio.normalizeValue(1.5f), 0.01f);
        assertEquals(36.79f, BeautyRatio.normalizeValue(0f), 0.01f);
        assertEquals(100f, BeautyRatio.normalizeGoldenRatioValue(1.618f), 0.001f);
        // 1 lies 0.618 from the golden ratio, and e^(−0.382) ≈ 0.6825.
        assertEquals(68.25f, BeautyRatio.normalizeGoldenRatioValue(1f), 0.01f);
        // The second argument acts as the target: 2 against 2.0 scores 100, and 1.5 against 1.0
        // gives the same 77.88 as above.
        assertEquals(100f, BeautyRatio.normalizeTwoFactors(2f, 2.0), 0.001f);
        assertEquals(77.88f, BeautyRatio.normalizeTwoFactors(1.5f, 1.0), 0.01f);
    }

    @Test
    public void twoDigitsTruncateTowardZero() {
        // BeautyRatio's version scales by 100 first: 1.25 becomes 12.5 and -0.125 becomes -1.25.
        assertEquals(12.5f, BeautyRatio.twoDigits(1.25f), 0f);
        assertEquals(-1.25f, BeautyRatio.twoDigits(-0.125f), 0f);
        // The adapter's version only cuts: 87.596 gives 87.59, not a rounded 87.60, and -1.239
        // gives -1.23, not -1.24.
        assertEquals(87.59f, MyExpandableListAdapter.twoDigits(87.596f), 0f);
        assertEquals(-1.23f, MyExpandableListAdapter.twoDigits(-1.239f), 0f);
    }

    @Test
    public void extremesOfUnsortedValues() {
        // The extremes sit inside the array, so a finder that just took the first or last element
        // would fail.
        float[] values = {4f, 2.5f, 7f, 3f, 6f};
        assertEquals(2.5f, BeautyRatio.Min(values), 0f);
        assertEquals(7f, BeautyRatio.Max(values), 0f);
        assertEquals(Integer.valueOf(9), BeautyRatio.Max(new Integer[]{3, 9, 1, 9, 4}));
        ArrayList<Float> list = new ArrayList<>(Arrays.asList(5f, 8f, 1.5f, 6f));
        assertEquals(1.5f, BeautyRatio.minArray(list), 0f);
        assertEquals(8f, BeautyRatio.maxArray(list), 0f);
    }

    @Test
    public void topOfTheFaceMovesUpToASharpEdgeAboveIt() {
        // Dark hair above row 60, bright skin from there down.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(230, 190, 160));
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 200; x++) {
                bitmap.setPixel(x, y, Color.rgb(20, 15, 10));
            }
        }
        BeautyRatio.tempBitmap = bitmap;
        // TFY starts at row 100, below the edge at row 60, and must move up to exactly the first
        // skin row.
        BeautyRatio.TFY = 100;
        BeautyRatio.NBX = 100;
        BeautyRatio.mouthWidth = 100;

        BeautyRatio.topFaceCoordinates();

        assertEquals(60f, BeautyRatio.TFY, 0f);
    }

    @Test
    public void contoursTooShortForTheMeasuresMakeThePictureInvalid() {
        AppTestSupport.setUpHost();
        Face face = AppTestSupport.faceContours();
        Map<Integer, List<PointF>> contours = new HashMap<>();
        // Relies on the FaceContour constants running without gaps from FACE to RIGHT_CHEEK, so
        // every contour is copied.
        for (int type = FaceContour.FACE; type <= FaceContour.RIGHT_CHEEK; type++) {
            contours.put(type, face.getContour(type).getPoints());
        }
        // The outline keeps only its first 12 of 36 points.
        contours.put(FaceContour.FACE, contours.get(FaceContour.FACE).subList(0, 12));
        List<Face> faces = new ArrayList<>();
        faces.add(new Face(contours, 0, 0, 0));
        FaceDetection.setNextFaces(faces);

        BeautyRatio.getBeautyRatio(AppTestSupport.drawFace());
        AppTestSupport.idle(Duration.ZERO);

        // One face is counted, yet validPicture stays false: the case that MainActivity reports as
        // unmeasurable.
        assertEquals(1, MainActivity.detectedFaces);
        assertFalse(MainActivity.validPicture);
    }
}
