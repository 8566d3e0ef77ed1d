/*
 * Shows the picture in MainActivity.finalBitmap with the score from BeautyRatio and, on a
 * confirmed tap, uploads the picture to Firebase Storage under a time-stamped name, with the typed
 * name, score, country and app version as custom metadata. After the upload, a Firestore document
 * holding that storage name is added to the images collection. The fragment then reloads every
 * document name, reads each picture's score from its metadata and, when more than five scores are
 * known, deletes the lowest-scoring picture and its document. These steps are callbacks chained by
 * fixed Handler delays, and they share the field lists and maps, which each step clears and
 * refills. If either write fails, the submit button is enabled again so the user can retry.
 */
package com.zaltalor.beautycalculator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.hbb20.CountryCodePicker;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SubmitFragment extends Fragment {

    ImageView imageViewSubmit;
    CountryCodePicker countryCodePicker;
    TextView  textViewBeautyScoreSubmit;
    EditText textViewNameSubmit;
    Button submitConfirmedButton;
    /**
     * Set on each tap from the raw text length, before any trimming.
     */
    Boolean nameFieldEmpty;
    ProgressBar progressBarSubmit;

    /**
     * Content URI of the bitmap's MediaStore copy, made once per view creation and used as the
     * upload source.
     */
    Uri uri;
    StorageReference storageRef;
    StorageReference[] imageRefList;


    /**
     * timeStamp holds the storage name of the current upload. It is read again by the delayed
     * Firestore step. versionName stays at its earlier value, or null, if the package lookup
     * fails.
     */
    String timeStamp, imageToDelete, versionName;
/**
 * Storage names taken from the Firestore documents, in query order. getScoreStorage reads them.
 */
ArrayList<String> imagesListFireStore = new ArrayList<>();
/**
 * Score texts from storage metadata, in the order their callbacks arrive rather than the list
 * order.
 */
ArrayList<String> imageScoreArrayList = new ArrayList<>();
/**
 * Score text to storage name, so the lowest sorted score can be turned back into a picture to
 * delete.
 */
HashMap<String, String> scoreFromReference = new HashMap<>();
/**
 * Storage name to Firestore document id, used to find the document to delete.
 */
HashMap<String, String> documentFirestore = new HashMap<>();
@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_submit, container, false);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Each time the view is created, insertImage writes another copy of the bitmap into the
		// device's image store.
		uri = getImageUri(FacebookSdk.getApplicationContext(), MainActivity.finalBitmap);
		imageRefList=null;
		MainActivity.sNavigationDrawer.setAppbarTitleTV(getResources().getString(R.string.app_name));

		// Preloads the document names, so that a later delete can find its document id.
		getDocumentFirestore();
		progressBarSubmit = view.findViewById(R.id.progressBarSubmit);
		progressBarSubmit.setVisibility(ProgressBar.INVISIBLE);
		submitConfirmedButton = view.findViewById(R.id.submitConfirmedButton);

		imageViewSubmit = view.findViewById(R.id.imageViewSubmit);

		textViewBeautyScoreSubmit = view.findViewById(R.id.textViewBeautyScoreSubmit);
		Spannable spannable = new SpannableString("Beauty Score: ");
		spannable.setSpan(new ForegroundColorSpan(
						getResources().getColor(R.color.rankSpannableFirstColor, null)),
				0,
				spannable.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
		);
		textViewBeautyScoreSubmit.setText(spannable);

		// Appended after the coloured label, so the span covers only "Beauty Score: " and the
		// score keeps the default colour.
		SpannableString spannableFinal = new SpannableString(BeautyRatio.average_beauty_score + "%");
		textViewBeautyScoreSubmit.append(spannableFinal);

		textViewNameSubmit = view.findViewById(R.id.textViewNameSubmit);
		countryCodePicker = view.findViewById(R.id.countryCodePickerSubmit);
		imageViewSubmit.setImageBitmap(MainActivity.finalBitmap);

		submitConfirmedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Length is counted before trimming, so spaces count toward the 15-character limit
				// while the stored name is trimmed.
				nameFieldEmpty = textViewNameSubmit.getText().length() == 0;

				if (nameFieldEmpty) {
					showToast("Please fill the name field.");
				} else if (textViewNameSubmit.getText().length() > 15) {
					showToast("The name is too long!");
				} else if (checkInternetConnection()) {
					uploadImage();
					// Disabled once the upload starts, so repeat taps cannot start another upload.
					// Only the two failure paths enable it again.
					submitConfirmedButton.setEnabled(false);
				}
			}
		});

	}

	/**
	 * The delete runs asynchronously, and its outcome is not observed.
	 */
	void deleteFromStorage(String imageName) {
		FirebaseStorage storage = FirebaseStorage.getInstance();
		StorageReference storageReference = storage.getReference("images");
		storageReference.child(imageName).delete();
	}

	void deleteFromFirestore(String imageName) {
		FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
		CollectionReference collectionReference = firebaseFirestore.collection("images");
		// requireNonNull throws a NullPointerException if the name has no entry, for example while
		// getDocumentFirestore has cleared the map and its query has not yet returned.
		String deleteKey =   Objects.requireNonNull(documentFirestore.get(imageName));
		collectionReference.document(deleteKey).
				delete().
				addOnSuccessListener(new OnSuccessListener<Void>() {
					@Override
					public void onSuccess(Void unused) {}
				}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {}
		});
	}
	void clearStorage(){
		// arrayListSorting empties the list it is given, so its sorted result must be assigned
		// back. For example, the texts 70, 55, 80, 90, 60, 65 sort to 55 first, and the picture
		// scored 55 is deleted. Each call removes at most one picture.
		imageScoreArrayList = arrayListSorting(imageScoreArrayList);
		if (imageScoreArrayList.size() > 5){
			// The map is keyed by score text, so two images with the same score share one key and
			// only the last one stored is found. The sorted list starts with the lowest score's text.
			imageToDelete = scoreFromReference.get(imageScoreArrayList.get(0));
			deleteFromStorage(imageToDelete);
			deleteFromFirestore(imageToDelete);
		}
	}

	void getDocumentFirestore(){
		// Both collections are emptied at once, but they are refilled only when the query
		// completes, so callers that read them straight away see them empty.
		documentFirestore.clear();
		imagesListFireStore.clear();
		FirebaseFirestore.getInstance().collection("images").get()
				.addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
					@Override
					public void onComplete(Task<QuerySnapshot> task) {
						if(task.isSuccessful()){
							for(QueryDocumentSnapshot document : task.getResult()){
								// A document without a "name" field makes requireNonNull throw
								// inside the callback.
								documentFirestore.put(Objects.requireNonNull(document.getData().get("name")).toString(), document.getId());
								imagesListFireStore.add(document.getString("name"));
							}
						}
					}
				});
	}

	/**
	 * Sends one metadata request per known storage name and fills the score list and map as the
	 * answers arrive. Failed requests are dropped, so the list can hold fewer scores than there
	 * are names.
	 */
	void getScoreStorage(){
		// get image score from storage

		imageScoreArrayList.clear();
		scoreFromReference.clear();

		storageRef = FirebaseStorage.getInstance().getReference("images");

		// Sized from whatever imagesListFireStore holds at call time. Nothing waits for the
		// document query to finish.
		imageRefList = new StorageReference[imagesListFireStore.size()];
		for (int i  = 0 ; i < imagesListFireStore.size() ; i++){
			imageRefList[i] = storageRef.child(imagesListFireStore.get(i));
            // A per-iteration local, so each callback records the name of its own reference rather
            // than the array slot.
            StorageReference imageRef = imageRefList[i];
			imageRefList[i].getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
				@Override
				public void onSuccess(StorageMetadata storageMetadata) {
					imageScoreArrayList.add(storageMetadata.getCustomMetadata("score")) ;
                // Keyed by score text, so a later picture with the same score replaces the earlier
                // entry.
                scoreFromReference.put(storageMetadata.getCustomMetadata("score"), imageRef.getName());
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {}
			});
		}
	}

    /**
     * Starts at the first value and walks adjacent pairs, taking the smaller of each unequal pair
     * whenever it is not above the current minimum. For 70, 55, 80: the pair (70, 55) gives 55,
     * and the pair (55, 80) keeps 55. A single value returns itself. An empty list throws at
     * get(0), and text that is not a number throws NumberFormatException.
     */
    Float Min(ArrayList<String> scoreList){
        float min = Float.parseFloat(scoreList.get(0));
        for (int i = 0 ; i < scoreList.size() -1 ; i++){

            if (Float.parseFloat(scoreList.get(i)) < Float.parseFloat(scoreList.get(i+1)) && Float.parseFloat(scoreList.get(i)) <= min){
                min = Float.parseFloat(scoreList.get(i));
            }else if(Float.parseFloat(scoreList.get(i)) > Float.parseFloat(scoreList.get(i+1)) && Float.parseFloat(scoreList.get(i + 1)) <= min){
                min = Float.parseFloat(scoreList.get(i+ 1));
            }
        }
        return min;
    }

    /**
     * Sorts ascending by repeatedly taking Min, and empties the list passed in. Each value is found
     * by value and moved as it was written, so "60" is found as well as "60.0".
     */
    ArrayList<String> arrayListSorting (ArrayList<String> sList){
        ArrayList<String> sortedMin = new ArrayList<>();
        // Min returns a value parsed from the list itself, so each pass finds a match and removes
        // exactly one element, and the loop ends.
        while (sList.size() != 0){
            Float min = Min(sList);
            for (int i = 0 ; i < sList.size() ; i++){
                if (min.equals(Float.parseFloat(sList.get(i)))){
                    sortedMin.add(sList.remove(i));
                    break;
                }
            }
        }
        return sortedMin;
    }

	/**
	 * Writes the bitmap into the device's image store through MediaStore.insertImage and parses
	 * the returned address into a Uri.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return Uri.parse(MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null));
	}

	/**
	 * Tests only whether an active network is reported, not whether it reaches the internet. When
	 * none is reported, it tells the user and returns false.
	 */
	boolean checkInternetConnection() {
		ConnectivityManager connectivityManager =
				(ConnectivityManager) FacebookSdk.getApplicationContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager.getActiveNetworkInfo() != null) {
			return true;
		} else {
			showToast("Your device is not connected to the Internet!");
		}
		return false;
	}

	void uploadImage() {
    progressBarSubmit.setVisibility(ProgressBar.VISIBLE);

try {
    versionName = FacebookSdk.getApplicationContext().getPackageManager().getPackageInfo(FacebookSdk.getApplicationContext().getPackageName(), 0).versionName;
} catch (PackageManager.NameNotFoundException e) {
    e.printStackTrace();
}
    // Picture names are built from the clock down to the second.
    timeStamp = timeStamp();

    StorageReference storageReference = FirebaseStorage.getInstance()
            .getReference("images")
            .child(timeStamp);

    // The score and the other details travel as storage metadata. The Firestore document keeps
    // only the name.
    StorageMetadata metadata = new StorageMetadata.Builder()
            .setContentType("image/jpg")
            .setCustomMetadata("name", textViewNameSubmit.getText().toString().trim())
            .setCustomMetadata("score", String.valueOf(BeautyRatio.average_beauty_score))
            .setCustomMetadata("country", countryCodePicker.getSelectedCountryEnglishName())
            .setCustomMetadata("versionName", versionName)
            .build();

    // upload
    storageReference.putFile(uri, metadata)
            .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The Firestore document is written two seconds after the upload succeeds, and
                    // the success toast is shown before that happens.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBarSubmit.setProgress(0);
                            uploadToFirestore(timeStamp);
                        }
                    }, 2000);
                    showToast("Upload Is Done Successfully!");

                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Nothing was stored, so the user is told and may submit again.
                    progressBarSubmit.setVisibility(ProgressBar.INVISIBLE);
                    submitConfirmedButton.setEnabled(true);
                    showToast("Upload failed! Please try again.");
                }
            })
            .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot snapshot) {
                    // For example, 512 of 2048 bytes transferred gives 25.
                    double progress = (100.0 * snapshot.getBytesTransferred()) / snapshot.getTotalByteCount();
                    progressBarSubmit.setProgress((int) progress);
                }
            }).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
        @Override
        public void onComplete(Task<UploadTask.TaskSnapshot> task) {
            if (task.isSuccessful()) {
                // On success the bar is hidden a second later. On failure, onFailure has already
                // hidden it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBarSubmit.setVisibility(ProgressBar.INVISIBLE);

                    }
                }, 1000);
            }
        }
    });
}



	String timeStamp() {
		SimpleDateFormat format = new SimpleDateFormat("HH_mm_ss__dd_MM_yyyy");
		return format.format(Calendar.getInstance().getTime());
	}

	/**
	 * Registers an uploaded picture by adding a document that holds its storage name. On success
	 * it runs a refresh, score read and trim chain with two-second steps; on failure it removes
	 * the stored picture.
	 */
	private void uploadToFirestore(String timeStamp) {
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();

    Map<String, Object> userdata = new HashMap<>();
    userdata.put("name", timeStamp);

    firebaseFirestore.collection("images")
            .add(userdata)
            .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                @Override
                public void onSuccess(DocumentReference documentReference) {
                    // Reloads the names so the new document is counted. The following two-second
                    // delay is the only thing that orders this against getScoreStorage.
                    getDocumentFirestore();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getScoreStorage();
                            // Trims the board to its best five once the scores have arrived.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    clearStorage();
                                }
                            }, 2000);
                        }
                    }, 2000);
                }
            }).addOnFailureListener(new OnFailureListener() {
        @Override
        public void onFailure(Exception e) {
            // Without its document the picture is never listed, so it goes and the user may
            // submit again.
            deleteFromStorage(timeStamp);
            submitConfirmedButton.setEnabled(true);
            showToast("Upload failed! Please try again.");
        }
    });

}



    /**
     * Uses the application context, so it can be called from callbacks that run after the view is
     * gone.
     */
    static void showToast(String message) {
        Toast toast = Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
