// Stand-in for Firebase Firestore's DocumentReference: see FirebaseFirestore.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    /** Like Firestore, deleting a document that does not exist succeeds. */
    public Task<Void> delete() {
        firestore.documents(collectionPath).remove(id);
        return Tasks.forResult(null);
    }
}
