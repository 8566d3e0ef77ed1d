/*
 * Shows one place of a five-place ranking, chosen by MainActivity.selectedPosition. When the view
 * is created it asks Firestore for the file names in the images collection. Two seconds later
 * getScoreStorage reads each named file's score from its Firebase Storage metadata into a score
 * list and a score-to-names map. At four seconds the scores are sorted, fileAt turns the chosen
 * place back into a file, and getData fills in its image, name, score and country. The steps share
 * the fragment's fields and are ordered only by these fixed delays, so each step works with
 * whatever responses have arrived by then.
 */
package com.zaltalor.beautycalculator;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class RankFragment extends Fragment {

    /**
     * Download URL of the chosen image, written by getData's success listener and read by its
     * completion listener when Picasso loads the image.
     */
    Uri imageUri;

    ImageView rankImageView;
    TextView rankTextView;
    TextView rankNameTextView;
    TextView rankBeautyScoreTextView;
    TextView rankCountryTextView;

    ProgressBar progressBarRank;
    LinearLayoutCompat layoutResultRank;

    Shimmer shimmer;
    ShimmerTextView beautyCalculatorRankTextView;

    StorageReference storageRef;

    /**
     * File names in the order Firestore returned the documents; getScoreStorage resolves each one
     * under storageRef.
     */
    ArrayList<String> imagesListFireStore  = new ArrayList<>();
    /**
     * One score string per metadata response, in arrival order, until the four-second step
     * replaces it with the sorted list.
     */
    ArrayList<String> imageScoreArrayList = new ArrayList<>();

    /**
     * Place label shown after the rank text, such as #3; it stays null if selectedPosition matches
     * none of the five cases.
     */
    String rank;
    /**
     * Lets fileAt turn a score taken from the sorted list back into the name of a file that
     * carries it.
     */
    HashMap<String, ArrayList<String>> scoreFromReference = new HashMap<String, ArrayList<String>>();

    /**
     * Both are created on the main thread in onViewCreated, so their runnables run there and can
     * touch views.
     */
    Handler storageHandler, fragmentDataHandler;

    public RankFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_rank, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBarRank = view.findViewById(R.id.progressBarRank);
        layoutResultRank = view.findViewById(R.id.layoutResultRank);
        // Kept invisible rather than gone, so it holds its space while the progress bar shows,
        // until Picasso has loaded the image.
        layoutResultRank.setVisibility(View.INVISIBLE);

        shimmer = new Shimmer();
        // A four-second left-to-right sweep over the title; onDestroyView cancels it.
        shimmer.setDuration(4000).setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
        beautyCalculatorRankTextView = view.findViewById(R.id.beautyCalculatorRankTextView);
        shimmer.start(beautyCalculatorRankTextView);

        // Every file name looked up later is resolved relative to this images folder.
        storageRef = FirebaseStorage.getInstance().getReference("images");
        // Returns at once; the names arrive later through the query's completion listener.
        getListFirestore();

        // Only these five values set rank, and the later switch uses the same five cases, so any
        // other value loads nothing.
        switch (MainActivity.selectedPosition){

            case "position1" : {

                rank = "#1";
                break;
            }

            case "position2" : {
                rank = "#2";
                break;
            }

            case "position3" : {

                rank = "#3";
                break;
            }

            case "position4" : {
                rank = "#4";
                break;
            }

            case "position5" : {
                rank = "#5";
                break;
            }

        }


        //get imageScoreArraylist with scores after 2 seconds
        storageHandler = new Handler();
        storageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs once, so names that Firestore delivers after this point are never scored.
                getScoreStorage();
            }
        }, 2000);

        fragmentDataHandler = new Handler();
        // Runs two seconds after the score lookups start; scores whose metadata arrives later are
        // not in the list that gets sorted.
        fragmentDataHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scores are sorted ascending, so the n-th best sits at size - n. For example,
                // scores 70, 85 and 92 sort to index 0..2, so position1 reads index 2 (92) and
                // position3 reads index 0 (70).
                // The sort keeps each score as written, so it stays a key of scoreFromReference.
                imageScoreArrayList = MainFragment.arrayListSorting(imageScoreArrayList);

                // on failure, a position falls through to the next one
                switch (MainActivity.selectedPosition) {

                    case "position1" :
                        try {
                            getData(fileAt(imageScoreArrayList.size() - 1));
                            // Reached only if fileAt and getData did not throw, and the break
                            // after it stops the fall-through.
                            MainActivity.sNavigationDrawer.setAppbarTitleTV(getResources().getString(R.string.first_place));
                            break;
                        } catch (Exception e) {
                            showToast(getResources().getString(R.string.check_internet_connection));
                        }

                    case "position2" :
                        try {
                            getData(fileAt(imageScoreArrayList.size() - 2));
                            MainActivity.sNavigationDrawer.setAppbarTitleTV(getResources().getString(R.string.second_place));
                            break;
                        } catch (Exception e) {
                            showToast(getResources().getString(R.string.check_internet_connection));
                        }

                    // With only two scores, position3 reads index -1, which throws; its toast
                    // shows and control falls into position4 (index -2) and position5 (index -3),
                    // so three toasts appear and nothing loads.
                    case "position3" :
                        try {
                            getData(fileAt(imageScoreArrayList.size() - 3));
                            MainActivity.sNavigationDrawer.setAppbarTitleTV(getResources().getString(R.string.third_place));
                            break;
                        } catch (Exception e) {
                            showToast(getResources().getString(R.string.check_internet_connection));
                        }

                    case "position4" :
                        try {
                            getData(fileAt(imageScoreArrayList.size() - 4));
                            MainActivity.sNavigationDrawer.setAppbarTitleTV(getResources().getString(R.string.fourth_place));
                            break;
                        } catch (Exception e) {
                            showToast(getResources().getString(R.string.check_internet_connection));
                        }

                    case "position5" :
                        try {
                            getData(fileAt(imageScoreArrayList.size() - 5));
                            MainActivity.sNavigationDrawer.setAppbarTitleTV(getResources().getString(R.string.fifth_place));
                        } catch (Exception e) {
                            showToast(getResources().getString(R.string.check_internet_connection));
                        }
                        // Ends the switch whether position5 loaded or not.
                        break;

                }
            }
        }, 4000);

        rankImageView = view.findViewById(R.id.rankImageView);
        rankTextView = view.findViewById(R.id.rankTextView);
        rankNameTextView = view.findViewById(R.id.rankNameTextView);
        rankBeautyScoreTextView = view.findViewById(R.id.rankBeautyScoreTextView);
        rankCountryTextView = view.findViewById(R.id.rankCountryTextView);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The delayed steps read this screen's resources and views, so they go with it.
        storageHandler.removeCallbacksAndMessages(null);
        fragmentDataHandler.removeCallbacksAndMessages(null);
        // Stops the title sweep started in onViewCreated.
        shimmer.cancel();
    }

    /**
     * Fills imagesListFireStore with each document's name field once the query completes. If the
     * query fails the list stays empty, nothing is shown to the user, and the later steps find no
     * files.
     */
    private void getListFirestore() {
        //getting all names of users files from FireStore
        FirebaseFirestore mStore;
        mStore = FirebaseFirestore.getInstance();
        mStore.collection("images")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                // Firestore returns null for a document that has no name field,
                                // and that null is added to the list.
                                imagesListFireStore.add(document.getString("name"));
                            }
                        }
                    }
                });
    }

    /**
     * Loads one stored file into the views. It first requests the download URL; on success it
     * saves it and requests the file's custom metadata, whose name, score and country fill the
     * text views. A separate completion listener, which fires on success or failure, hands
     * imageUri to Picasso and reveals the result layout once the image loads.
     */
    void getData(String fileName) {

        StorageReference imageRef = storageRef.child(fileName);

        //getting url of image
        imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri downloadUrl) { imageUri = downloadUrl;
                imageRef.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
                    @Override
                    public void onSuccess(StorageMetadata storageMetadata) {

                        // Each line is a label in rankSpannableFirstColor followed by a plain
                        // value. The exclusive span does not widen over text appended at its end,
                        // so the value keeps the default colour.
                        Spannable spanTxt = new SpannableString(getResources().getString(R.string.rank));
                        spanTxt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rankSpannableFirstColor, null)), 0, spanTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rankTextView.setText(spanTxt);
                        Spannable rankSpannableSecondText = new SpannableString(rank);
                        // rank is the label chosen in onViewCreated, such as #2.
                        rankTextView.append(rankSpannableSecondText);

                        spanTxt = new SpannableString(getResources().getString(R.string.name));
                        spanTxt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rankSpannableFirstColor, null)), 0, spanTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rankNameTextView.setText(spanTxt);
                        Spannable rankSpannableSecondText1 = new SpannableString(storageMetadata.getCustomMetadata("name"));
                        rankNameTextView.append(rankSpannableSecondText1);



                        spanTxt = new SpannableString(getResources().getString(R.string.score));
                        spanTxt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rankSpannableFirstColor, null)), 0, spanTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rankBeautyScoreTextView.setText(spanTxt);
                        // The raw metadata string plus a percent sign, so a score of 85 shows as
                        // 85%.
                        Spannable rankSpannableSecondText2 = new SpannableString(storageMetadata.getCustomMetadata("score") + "%");
                        rankBeautyScoreTextView.append(rankSpannableSecondText2);



                        spanTxt = new SpannableString(getResources().getString(R.string.country));
                        spanTxt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rankSpannableFirstColor, null)), 0, spanTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rankCountryTextView.setText(spanTxt);
                        Spannable rankSpannableSecondText3 = new SpannableString(storageMetadata.getCustomMetadata("country"));
                        rankCountryTextView.append(rankSpannableSecondText3);

                    }
                });
                // Runs as soon as the metadata request is sent, before its listener, so the score
                // line stays blank until the metadata arrives.
                rankBeautyScoreTextView.setText("");
            }
        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(@NonNull Task<Uri> task) {
                // This listener also fires when the URL request fails; imageUri then keeps
                // whatever value it already had, which is null on first use.
                Picasso.get().load(imageUri).into(rankImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The progress bar and the result layout swap only here. onError does
                        // nothing, so after a failed load the progress bar stays and the layout
                        // stays hidden.
                        progressBarRank.setVisibility(View.INVISIBLE);
                        layoutResultRank.setVisibility(View.VISIBLE);
                        rankImageView.setBackgroundColor(Color.TRANSPARENT);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

            }
        });

    }

    /**
     * Builds one storage reference per known file name, then requests every file's metadata at
     * once. Each success adds the file's score to imageScoreArrayList and the file's name under
     * that score in scoreFromReference. Failures are dropped, so those files take no part in the
     * ranking.
     */
    void getScoreStorage() {
        //getting image's imageScoreArrayList via Arraylist with images names
        StorageReference[] imageRef = new StorageReference[imagesListFireStore.size()];
        for (int j = 0; j < imagesListFireStore.size(); j++) {
            imageRef[j] = storageRef.child(imagesListFireStore.get(j));
        }

        for (StorageReference storageReference : imageRef) {
            storageReference
                    .getMetadata()
                    .addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
                        @Override
                        public void onSuccess(StorageMetadata storageMetadata) {

                            String score = storageMetadata.getCustomMetadata("score");
                            // Scores are not deduplicated: two files scoring 85 add 85 twice,
                            // which fileAt relies on to give each file its own place.
                            imageScoreArrayList.add(score);
                            // Keyed by score; files that share a score are all kept, in the order
                            // their responses arrive.
                            if (!scoreFromReference.containsKey(score)) {
                                scoreFromReference.put(score, new ArrayList<String>());
                            }
                            scoreFromReference.get(score).add(storageReference.getName());

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {

                        }
                    });
        }

    }

    /**
     * The file at this index of the sorted scores. Files that share a score take that score's
     * places in turn. A negative index throws, as the ranks' fall-through expects.
     */
    String fileAt(int index) {
        String score = imageScoreArrayList.get(index);
        // Counts the copies of this score that sit before the index to pick among the files that
        // share it. For sorted scores 70, 85, 85, 92, index 2 reads 85 and finds one 85 before it,
        // so it returns the second name stored under 85; index 1 finds none and returns the first.
        return scoreFromReference.get(score).get(Collections.frequency(imageScoreArrayList.subList(0, index), score));
    }

    void showToast(String text){

        // A long toast on the application context obtained from FacebookSdk, centred on the
        // screen.
        Toast toast = Toast.makeText(FacebookSdk.getApplicationContext(), text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

}
