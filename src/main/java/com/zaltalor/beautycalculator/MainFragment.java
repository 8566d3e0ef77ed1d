/*
 * Shows the main screen: an expandable list of three groups of face-ratio percentages read from
 * BeautyRatio's static fields, plus a result area whose views are kept in static fields. When the
 * view is created it asks Firestore for the names in the "images" collection, then reads a "score"
 * for each name from that image's Cloud Storage metadata. A second query, started a second later,
 * maps each name to its Firestore document ID, which deletion needs. Names, scores and views are
 * static, so all instances share them. arrayListSorting and Min order score strings by their
 * numeric value.
 */
package com.zaltalor.beautycalculator;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MainFragment extends Fragment {

    //Variables
    List<String> groupList;
    /**
     * Scratch list that loadChild replaces and createCollection then stores under a group title,
     * so each group gets its own new list.
     */
    List<String> childList;
    /**
     * Maps each group title to the percentage strings shown as that group's children. It is handed
     * to the adapter, which counts groups by this map's keys.
     */
    Map<String, List<String>> subCollection;
    String neoclassical_canons;
    String golden_ratio;
    String face_symmetry;
    /**
     * Static, so code outside this fragment can reach the result views through the class; each
     * onViewCreated points them at the newest view.
     */
    static ImageView imageViewResult;
    static TextView beautyRatioTextView;
    static ExpandableListView ratioTitleListView;
    static ExpandableListAdapter expandableListAdapter;
    static LinearLayout resultLayout;
    static ProgressBar progressBarImageViewResult;
    static ArrayList<String> imageScoreArrayList = new ArrayList<>(); // Receive value of "score" in storage class
    static ArrayList<String> imagesListFireStore = new ArrayList<>(); // Receive images in fireStore class
    /**
     * Counts onResume calls across all MainFragment instances, since the field is static and is
     * not reset here.
     */
    static int interstitialCounter;
    static double percentageLandmarks[] = new double[5];
    HashMap<String, String> scoreFromReference = new HashMap<>();
    HashMap<String, String> documentFirestore = new HashMap<>(); // Image name -> FireStore Document ID
    String imageToDelete;
    /**
     * Points at the "images" folder in Cloud Storage and is set again on every getScoreStorage
     * call.
     */
    static StorageReference storageRef;
    static StorageReference imageRefList[]; // Receive images in Storage class


    public MainFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses MainActivity's static drawer, which must exist before this view is created.
        MainActivity.sNavigationDrawer.setAppbarTitleTV(getResources().getString(R.string.app_name));

        // Runs after 1000 ms on the main looper, so getDocumentFirestore starts its query after
        // getListFirestore's. Both clear and refill imagesListFireStore, so whichever answer comes
        // last decides its contents.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //Get Document ID from Firestore
                getDocumentFirestore();
            }
        }, 1000);

        new Handler().postDelayed(new Runnable() {
            public void run() {
            }
        }, 4000);

        //Get the list(arrayListFirestore) from Firestore
        getListFirestore();

        //Call Methods

        // Group List
        createGroupList();

        // Collection
        createCollection();

        // createGroupList must run before createCollection, because the latter matches each title
        // against the strings the former loads. Both must finish before the adapter is built.
        ratioTitleListView = view.findViewById(R.id.ratioTitleListView);// initiates the list view View
        resultLayout = view.findViewById(R.id.resultLayout);
        expandableListAdapter = new MyExpandableListAdapter(this.getContext(),
                groupList, subCollection);// initiates the adapter // packages data and sends data
        // to "MyExpandableListAdapter.java"
        ratioTitleListView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        // The adapter keeps these very list and map objects, not copies of them.
        ratioTitleListView.setAdapter(expandableListAdapter);

        //Main Fragment Result Area
        progressBarImageViewResult = view.findViewById(R.id.progressBarImageViewResult);
        imageViewResult = view.findViewById(R.id.imageViewResult);
        beautyRatioTextView = view.findViewById(R.id.beautyRatioTextView);

        // Start result area variables
        progressBarImageViewResult.setVisibility(View.INVISIBLE);
        beautyRatioTextView.setVisibility(View.INVISIBLE);
        beautyRatioTextView.setText("");

    }


    @Override
    public void onResume() {
        super.onResume();
        // Incremented on every resume, including the first one after creation.
        interstitialCounter = interstitialCounter + 1;
    }


    /**
     * Loads the three titles in a fixed order. The adapter's switch relies on that order by
     * position: 0 is neoclassical canons, 1 is golden ratio and 2 is symmetry.
     */
    private void createGroupList() {
        groupList = new ArrayList<String>();
        neoclassical_canons = getResources().getString(R.string.neoclassical_canons);
        golden_ratio = getResources().getString(R.string.golden_ratio);
        face_symmetry = getResources().getString(R.string.face_symmetry);
        groupList.add(neoclassical_canons);
        groupList.add(golden_ratio);
        groupList.add(face_symmetry);
    }

    /**
     * Snapshots BeautyRatio's static percentages as strings at this moment: 7, 13 and 5 values, in
     * the same order as the adapter's label arrays. Changing a count here needs the same change
     * there, or childPosition would index past the adapter's arrays.
     */
    private void createCollection() {
        // Neoclassical Canons [0]
        String[] percentageNeoclassicalCanons;
        percentageNeoclassicalCanons = new String[7];
        percentageNeoclassicalCanons[0] = String.valueOf(BeautyRatio.percentage_facetopEyebrows_eyebrowsNose);
        percentageNeoclassicalCanons[1] = String.valueOf(BeautyRatio.percentage_eyebrowsNose_noseJaw);
        percentageNeoclassicalCanons[2] = String.valueOf(BeautyRatio.percentage_facetopEyebrows_noseJaw);
        percentageNeoclassicalCanons[3] = String.valueOf(BeautyRatio.percentage_introcular_noseWidth);
        percentageNeoclassicalCanons[4] = String.valueOf(BeautyRatio.percentage_rightEyeWidth_leftEyeWidth);
        percentageNeoclassicalCanons[5] = String.valueOf(BeautyRatio.percentage_mouthWidth_noseWidthBy1_5);
        percentageNeoclassicalCanons[6] = String.valueOf(BeautyRatio.percentage_faceWidth_noseWidthBy4);

        // Golden ratio [1]
        String[] percentageGoldenRatio;
        percentageGoldenRatio = new String[13];
        percentageGoldenRatio[0] = String.valueOf(BeautyRatio.percentage_underEye_introcular);
        percentageGoldenRatio[1] = String.valueOf(BeautyRatio.percentage_underEye_noseWidth);
        percentageGoldenRatio[2] = String.valueOf(BeautyRatio.percentage_mouthwidth_introcular);
        percentageGoldenRatio[3] = String.valueOf(BeautyRatio.percentage_upperLipJaw_introcular);
        percentageGoldenRatio[4] = String.valueOf(BeautyRatio.percentage_upperLipJaw_noseWidth);
        percentageGoldenRatio[5] = String.valueOf(BeautyRatio.percentage_noseWidth_introcular);
        percentageGoldenRatio[6] = String.valueOf(BeautyRatio.percentage_noseWidth_mouthHeight);
        percentageGoldenRatio[7] = String.valueOf(BeautyRatio.percentage_introcular_noseMouth);
        percentageGoldenRatio[8] = String.valueOf(BeautyRatio.percentage_lipHeight_noseMouth);
        percentageGoldenRatio[9] = String.valueOf(BeautyRatio.percentage_faceHeight_faceWidth);
        percentageGoldenRatio[10] = String.valueOf(BeautyRatio.percentage_noseJaw_mouthJaw);
        percentageGoldenRatio[11] = String.valueOf(BeautyRatio.percentage_noseWidth_noseMouth);
        percentageGoldenRatio[12] = String.valueOf(BeautyRatio.percentage_mouthWidth_noseWidth);

        // Face Symmetry [2]
        String[] percentageFaceSymmetry;
        percentageFaceSymmetry = new String[5];
        percentageFaceSymmetry[0] = String.valueOf(BeautyRatio.percentage_eyeBrows_symmetry);
        percentageFaceSymmetry[1] = String.valueOf(BeautyRatio.percentage_eyes_symmetry);
        percentageFaceSymmetry[2] = String.valueOf(BeautyRatio.percentage_nose_symmetry);
        percentageFaceSymmetry[3] = String.valueOf(BeautyRatio.percentage_mouth_symmetry);
        percentageFaceSymmetry[4] = String.valueOf(BeautyRatio.percentage_face_symmetry);

        // A fresh map is made on each call, so a rebuild keeps no children from earlier calls.
        subCollection = new HashMap<String, List<String>>();

        for (String group : groupList) {
            if (group.equals(neoclassical_canons)) {
                loadChild(percentageNeoclassicalCanons);
            } else if (group.equals(golden_ratio)) {
                loadChild(percentageGoldenRatio);
            } else if (group.equals(face_symmetry)) {
                loadChild(percentageFaceSymmetry);
            }
            // Stores the list loadChild just made. Each title matches one branch above, so no
            // group reuses another group's list.
            subCollection.put(group, childList);
        }
    }

    /**
     * Copies the array into a new ArrayList held in childList. The caller must store childList
     * before the next call replaces it.
     */
    private void loadChild(String[] homeSubCollectionList) {
        childList = new ArrayList<String>();
        childList.addAll(Arrays.asList(homeSubCollectionList));
    }

    /**
     * Looks up the "score" custom metadata for every name in imagesListFireStore, so it must run
     * after that list is filled, as getListFirestore does. Each lookup is asynchronous: the method
     * returns at once and imageScoreArrayList grows as the answers arrive.
     */
    static void getScoreStorage() {
        imageScoreArrayList.clear();
        storageRef = FirebaseStorage.getInstance().getReference().child("images");
        // Sized from the name count at call time; names added later get no reference.
        imageRefList = new StorageReference[imagesListFireStore.size()]; //Array with listFireSTore size

        for (int i = 0; i < imagesListFireStore.size(); i++) {
            //Get the image's reference from (arrayFirestore) and push it in imageRefArray
            imageRefList[i] = storageRef.child(imagesListFireStore.get(i));
            // Only successes are handled. A failed lookup adds nothing, so the score list can end
            // up shorter than the name list.
            imageRefList[i].getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
                @Override
                public void onSuccess(StorageMetadata storageMetadata) {
                    //Retrieve score from database and add to "imageScoreArrayList"
                    String score = storageMetadata.getCustomMetadata("score");
                    // Appended in the order the answers arrive, which need not match the order of
                    // the names.
                    imageScoreArrayList.add(score);
                }
            });
        }
    }

    /**
     * Takes the smallest value each round, so the result is in ascending order. The input list is
     * emptied. Values come back as they were written, e.g. ["2.5", "1"] gives ["1", "2.5"].
     */
    static ArrayList<String> arrayListSorting(ArrayList<String> arrayList) { //Choose the smallest
        // value and putting in first of new array
        ArrayList<String> temporaryArrayList = new ArrayList<>(); // Array
        // Each round moves out one element, so the loop runs once per item. Example ["3","1","2"]:
        // Min gives 1.0 and "1" moves over, then 2.0 and 3.0 follow, giving ["1","2","3"]. Every
        // entry must parse as a double, or parseDouble throws.
        while (arrayList.size() != 0) { // Get the least values from array and push
            // in the temporaryArray, then delete it from first array
            Double min = Min(arrayList);
            // Found by value, so "60" matches as well as "60.0".
            for (int i = 0; i < arrayList.size(); i++) {
                if (min.equals(Double.parseDouble(arrayList.get(i)))) {
                    // remove returns the original string, so the output keeps the input's
                    // spelling. With duplicate values only the first match moves in a round, and
                    // the next round takes the other.
                    temporaryArrayList.add(arrayList.remove(i));
                    break;
                }
            }
        }
        return temporaryArrayList;
    }



    /**
     * Clears the name list, then asks Firestore for every document in "images". On success it
     * refills the list from each document's "name" field and only then calls getScoreStorage, so
     * scores are requested for the fresh names.
     */
    static void getListFirestore() {
        imagesListFireStore.clear(); // Clear received data from doc
        FirebaseFirestore.getInstance().collection("images")
                .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                // On failure nothing is refilled and getScoreStorage is not called, so the list
                // stays cleared unless another answer refills it.
                if (task.isSuccessful()) {
                    // Cleared again on the answer, so that getDocumentFirestore's answer is
                    // replaced, not doubled.
                    imagesListFireStore.clear();
                    for (QueryDocumentSnapshot document : task.getResult()) { //
                        // Receive data from collection
                        imagesListFireStore.add(document.getString("name")); //Receive
                        // key("name") in collection and add to list(arrayListFirestore)
                    }
                    getScoreStorage();
                }
            }
        }).addOnFailureListener(new OnFailureListener() { // If there were any problem in request
            @Override
            public void onFailure(@NonNull Exception e) {}
        });
    }

    /**
     * Deletes images/<name> from Cloud Storage. The returned task is not observed, so the call
     * neither waits for the outcome nor reports it.
     */
    void deleteFromStorage(String imageToDelete) {
        // Delete File from Storage
        FirebaseStorage storage = FirebaseStorage.getInstance();
        // Create a storage reference from our app
        StorageReference storageRef = storage.getReference().child("images");
        // Create a reference to delete
        StorageReference imageRef = storageRef.child(imageToDelete);
        imageRef.delete();
    }

    /**
     * Finds the document ID for the image name in documentFirestore, so getDocumentFirestore's
     * answer must already hold that name. Otherwise requireNonNull throws a NullPointerException
     * before any request is sent.
     */
    void deleteFromFirestore(String minImage) {
        // Delete File from FireStore
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("images").document(Objects.requireNonNull(documentFirestore.
                get(minImage))).delete()
                .addOnSuccessListener(new OnSuccessListener<Void>() { // if task succeeded
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                }).addOnFailureListener(new OnFailureListener() { // if there was any problem
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    /**
     * Clears the name-to-ID map and the name list, then queries "images" again. On success each
     * document appends its name to the list and maps that name to its document ID. A later
     * document with a name already seen replaces the earlier ID but is still appended.
     */
    void getDocumentFirestore() {
        documentFirestore.clear(); // documentFirestore is a
        // HashMap for storing documents ID and key values
        imagesListFireStore.clear();
        // Read from the database
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("images").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    // Cleared again on the answer, as in getListFirestore.
                    imagesListFireStore.clear();
                    // A document without a "name" field makes requireNonNull throw inside this
                    // callback, which ends the loop.
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        // Receive Document ID from FireSTore
                        documentFirestore.put(Objects.requireNonNull(document.getData().get("name")).toString(),
                                document.getId());
                        imagesListFireStore.add(document.getString("name"));
                    }
                }
            }
        });
    }

    /**
     * Returns the smallest value by comparing each pair of neighbours and keeping the lower one of
     * the pair when it does not exceed the running minimum. The list must not be empty, since
     * get(0) throws, and every entry must parse as a double; a one-item list skips the loop.
     * Example ["3","1","2"]: start at 3, the pair (3,1) gives 1, the pair (1,2) keeps 1, result
     * 1.0.
     */
    public static Double Min(ArrayList<String> numbers) {
        double min = Double.parseDouble(numbers.get(0));

        // Stops one short of the end because each step also reads item i+1; equal neighbours
        // change nothing.
        for (int i = 0; i < numbers.size() - 1; i++) {
            if (Double.parseDouble(numbers.get(i)) < Double.parseDouble(numbers.get(i + 1)) &&
                    Double.parseDouble(numbers.get(i)) <= min) {
                min = Double.parseDouble(numbers.get(i));
            } else if (Double.parseDouble(numbers.get(i)) > Double.parseDouble(numbers.get(i +
                    1)) && Double.parseDouble(numbers.get(i + 1)) <= min) {
                min = Double.parseDouble(numbers.get(i + 1));
            }
        }

        return min;
    }

}
