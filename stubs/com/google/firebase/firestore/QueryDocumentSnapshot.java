// Stand-in for Firebase Firestore's QueryDocumentSnapshot: see FirebaseFirestore.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getData() {
        return data;
    }

    /** Null when the field is missing; a field of another type throws, as in Firestore. */
    public String getString(String field) {
        return (String) data.get(field);
    }
}
