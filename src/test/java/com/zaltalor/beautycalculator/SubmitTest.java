/*
 * Tests the submit screen against the Firebase Storage and Firestore instances the app uses: an
 * upload with its metadata and board entry, trimming the board to five entries, a failing upload,
 * refused input, and submit without an analysis. Tests that need a score analyse the drawn face
 * first, then type a name and tap confirm through submitAs, and read the board back through board
 * and metadata.
 */
package com.zaltalor.beautycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.hbb20.CountryCodePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubmitTest {

    MainActivity activity;

    @Before
    public void startApp() {
        activity = AppTestSupport.startApp();
    }

    @Test
    public void submittingUploadsThePictureWithItsScoreAndAddsItToTheBoard() throws Exception {
        AppTestSupport.pickFaces(activity, 1);
        SubmitFragment submit = openSubmit();
        // The submit screen shows the score of the analysis just made.
        assertEquals("Beauty Score: " + BeautyRatio.average_beauty_score + "%",
                ((TextView) submit.requireView().findViewById(R.id.textViewBeautyScoreSubmit)).getText().toString());

        submitAs(submit, "Ann");
        assertEquals("Upload Is Done Successfully!", ShadowToast.getTextOfLatestToast());
        // After a successful upload the confirm button stays disabled.
        assertFalse(submit.submitConfirmedButton.isEnabled());
        AppTestSupport.idle(Duration.ofMillis(6000));

        Map<String, String> board = board();
        // Exactly one entry, whose object name is the map's only key.
        assertEquals(1, board.size());
        String objectName = board.keySet().iterator().next();
        StorageMetadata metadata = metadata(objectName).getResult();
        assertEquals("Ann", metadata.getCustomMetadata("name"));
        // The score is stored as String.valueOf of the float, e.g. 73.5f as "73.5".
        assertEquals(String.valueOf(BeautyRatio.average_beauty_score), metadata.getCustomMetadata("score"));
        String country = ((CountryCodePicker) submit.requireView().findViewById(R.id.countryCodePickerSubmit)).getSelectedCountryEnglishName();
        assertNotNull(country);
        assertEquals(country, metadata.getCustomMetadata("country"));
        assertEquals("5.2.1", metadata.getCustomMetadata("versionName"));
    }

    @Test
    public void aSixthEntryPushesTheLowestOffTheBoard() throws Exception {
        AppTestSupport.pickFaces(activity, 1);
        float score = BeautyRatio.average_beauty_score;
        // A whole-number score, as it may be stored.
        AppTestSupport.putOnBoard("lowest", "Lo", String.valueOf((int) score - 1), "Chile");
        for (int i = 1; i <= 4; i++) {
            AppTestSupport.putOnBoard("entry" + i, "Hi" + i, String.valueOf(score + i), "Chile");
        }

        submitAs(openSubmit(), "Ann");
        AppTestSupport.idle(Duration.ofMillis(6000));

        Map<String, String> board = board();
        // Six entries are cut to five: the lowest leaves both Firestore and Storage, and every
        // remaining name still has its Storage object.
        assertEquals(5, board.size());
        assertFalse(board.containsKey("lowest"));
        assertFalse(metadata("lowest").isSuccessful());
        for (String objectName : board.keySet()) {
            assertTrue(objectName, metadata(objectName).isSuccessful());
        }
    }

    @Test
    public void aFailedUploadLetsTheUserTryAgain() throws Exception {
        AppTestSupport.pickFaces(activity, 1);
        SubmitFragment submit = openSubmit();
        // Storage cannot write the picture: a file stands where its folder goes.
        File images = new File(activity.getFilesDir(), "firebase-storage/images");
        // Both calls must succeed, or the blocking file is not in place.
        assertTrue(images.getParentFile().mkdirs() && images.createNewFile());

        submitAs(submit, "Ann");

        assertEquals("Upload failed! Please try again.", ShadowToast.getTextOfLatestToast());
        // After a failure the button is enabled again and the progress bar hidden, so the user can
        // retry.
        assertTrue(submit.submitConfirmedButton.isEnabled());
        assertEquals(View.INVISIBLE, submit.progressBarSubmit.getVisibility());
    }

    @Test
    public void submitIsRefusedWithoutAFittingNameOrANetwork() throws Exception {
        AppTestSupport.pickFaces(activity, 1);
        SubmitFragment submit = openSubmit();

        submitAs(submit, "");
        assertEquals("Please fill the name field.", ShadowToast.getTextOfLatestToast());
        // The 16-letter name is refused as too long, just as the empty one before it was refused
        // as missing.
        submitAs(submit, "Abcdefghijklmnop");
        assertEquals("The name is too long!", ShadowToast.getTextOfLatestToast());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        submitAs(submit, "Ann");
        assertEquals("Your device is not connected to the Internet!", ShadowToast.getTextOfLatestToast());

        // After all three refusals nothing was uploaded and the button still works.
        AppTestSupport.idle(Duration.ofMillis(6000));
        assertTrue(submit.submitConfirmedButton.isEnabled());
        assertTrue(board().isEmpty());
    }

    @Test
    public void submitNeedsAnAnalysedPhotoFirst() {
        AppTestSupport.chooseMenuItem(activity.getString(R.string.submit));

        assertEquals("Please analyse a photo first.", ShadowToast.getTextOfLatestToast());
        // The intro screen stays, since no analysis has set validPicture.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof IntroFragment);
    }

    private SubmitFragment openSubmit() {
        AppTestSupport.chooseMenuItem(activity.getString(R.string.submit));
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        assertTrue(shown instanceof SubmitFragment);
        return (SubmitFragment) shown;
    }

    /**
     * Types the name and taps confirm, then runs the main looper's ready tasks so that the toast
     * is already posted.
     */
    private static void submitAs(SubmitFragment submit, String name) {
        ((EditText) submit.requireView().findViewById(R.id.textViewNameSubmit)).setText(name);
        ((Button) submit.requireView().findViewById(R.id.submitConfirmedButton)).performClick();
        AppTestSupport.idle(Duration.ZERO);
    }

    /** The board's Firestore documents: object name to document id. */
    private static Map<String, String> board() {
        // Keyed by stored object name, so two documents with one name would count once.
        Task<com.google.firebase.firestore.QuerySnapshot> query = FirebaseFirestore.getInstance().collection("images").get();
        Map<String, String> board = new HashMap<>();
        for (QueryDocumentSnapshot document : query.getResult()) {
            board.put(document.getString("name"), document.getId());
        }
        return board;
    }

    private static Task<StorageMetadata> metadata(String objectName) {
        // The task fails for a missing object, which the trimming test checks.
        return FirebaseStorage.getInstance().getReference("images").child(objectName).getMetadata();
    }
}
