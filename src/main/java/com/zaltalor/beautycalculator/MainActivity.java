/*
 * Runs the app's single screen area: onCreate fills the drawer with eight items and routes each
 * tap by position, either swapping a fragment into the frame or launching the system image picker.
 * A picked image comes back through onActivityResult, which decodes it, clears the shared analysis
 * flags, shows MainFragment, hands the bitmap to BeautyRatio and schedules showResult one second
 * later. showResult reads the flags set in the meantime and either fills MainFragment's static
 * result views or shows a toast saying why the photo was refused.
 */
package com.zaltalor.beautycalculator;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.shrikanthravi.customnavigationdrawer2.data.MenuItem;
import com.shrikanthravi.customnavigationdrawer2.widget.SNavigationDrawer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start. It holds the drawer and the analysis flags that the fragments and BeautyRatio
 * share, opens the screens from the drawer's menu and hands a picked photo to BeautyRatio.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code checked in onActivityResult, so only this picker's answer is analysed.
     */
    static final int PICK_IMAGE_REQUEST = 1;

    /**
     * As statics these outlive the activity, so a recreated activity sees the last photo's values
     * until the next pick clears them.
     */
    static SNavigationDrawer sNavigationDrawer;
    static boolean validPicture;
    static boolean variousFaces;
    static int detectedFaces;
    static Bitmap finalBitmap;
    /**
     * Holds position1 to position5, set just before RankFragment opens.
     */
    static String selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sNavigationDrawer = findViewById(R.id.navigationDrawer);
        // The list order fixes the positions the click listener switches on: 0 home, 1 pick a
        // photo, 2 submit, 3 to 7 the places.
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(getResources().getString(R.string.home)));
        menuItems.add(new MenuItem(getResources().getString(R.string.choose_photo)));
        menuItems.add(new MenuItem(getResources().getString(R.string.submit)));
        menuItems.add(new MenuItem(getResources().getString(R.string.first_place)));
        menuItems.add(new MenuItem(getResources().getString(R.string.second_place)));
        menuItems.add(new MenuItem(getResources().getString(R.string.third_place)));
        menuItems.add(new MenuItem(getResources().getString(R.string.fourth_place)));
        menuItems.add(new MenuItem(getResources().getString(R.string.fifth_place)));
        sNavigationDrawer.setMenuItemList(menuItems);

        sNavigationDrawer.setOnMenuItemClickListener(new SNavigationDrawer.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(int position) {
                switch (position) {
                    case 0:
                        openFragment(new MainFragment());
                        break;

                    case 1:
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(intent, PICK_IMAGE_REQUEST);
                        break;

                    case 2:
                        // Without a measured face the current screen stays and only a toast shows.
                        if (validPicture) {
                            openFragment(new SubmitFragment());
                        } else {
                            SubmitFragment.showToast("Please analyse a photo first.");
                        }
                        break;

                    default:
                        // Items 3 to 7 are the 1st to 5th place.
                        selectedPosition = "position" + (position - 2);
                        openFragment(new RankFragment());
                        break;
                }
            }
        });

        openFragment(new IntroFragment());
    }

    void openFragment(Fragment fragment) {
        // replace drops whatever fragment sat in frameLayout, and commit only schedules the swap
        // on the main thread.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or a missing result intent ends here with the flags
        // untouched.
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap;
        try {
            // openInputStream throws FileNotFoundException, an IOException, when the URI cannot be
            // opened.
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
        } catch (IOException e) {
            SubmitFragment.showToast("The photo could not be read.");
            return;
        }

        // BeautyRatio only sets these when the detector reports faces, so a photo without one
        // must not find the last photo's values.
        validPicture = false;
        variousFaces = false;
        detectedFaces = 0;
        // Shown before the analysis so that MainFragment's static views exist by the time the
        // delayed showResult writes to them.
        openFragment(new MainFragment());
        finalBitmap = BeautyRatio.getBeautyRatio(bitmap);

        // The detector answers on the main thread after this returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the detector has not answered within the second, the flags are still cleared
                // and the user is told that no face was found.
                showResult();
            }
        }, 1000);
    }

    void showResult() {
        // variousFaces is checked before the zero count, so a photo reported with 2 faces gets the
        // two-faces message; a nonzero count with neither flag set reaches the last branch.
        if (validPicture) {
            MainFragment.imageViewResult.setImageBitmap(finalBitmap);
            MainFragment.beautyRatioTextView.setText(BeautyRatio.average_beauty_score + "%");
            MainFragment.beautyRatioTextView.setVisibility(View.VISIBLE);
            MainFragment.resultLayout.setVisibility(View.VISIBLE);
            ((BaseExpandableListAdapter) MainFragment.expandableListAdapter).notifyDataSetChanged();
        } else if (variousFaces) {
            SubmitFragment.showToast("There are " + detectedFaces + " faces in the photo. Please choose a photo of one face.");
        } else if (detectedFaces == 0) {
            SubmitFragment.showToast("No face was found in the photo.");
        } else {
            SubmitFragment.showToast("The face could not be measured. Please choose another photo.");
        }
    }
}
