// Stand-in for Firebase Firestore's CollectionReference: see FirebaseFirestore.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CollectionReference {

    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> snapshots = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : firestore.documents(path).entrySet()) {
            // Each snapshot gets its own shallow copy of the stored fields, so a later add or
            // delete does not change a QuerySnapshot already handed out.
            snapshots.add(new QueryDocumentSnapshot(document.getKey(), new HashMap<>(document.getValue())));
        }
        return Tasks.forResult(new QuerySnapshot(snapshots));
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        // The id is the first 20 hex digits of a random UUID, whereas Firestore draws its 20
        // characters from letters and digits.
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        firestore.documents(path).put(id, new HashMap<>(data));
        return Tasks.forResult(document(id));
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path, documentPath);
    }
}
