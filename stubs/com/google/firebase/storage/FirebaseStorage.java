// Stand-in for Firebase Storage (com.google.firebase.storage), which no registry here serves: a
// working object store. Each object's bytes are a file of its own under the application's files
// dir; its custom metadata is kept beside it for the life of the process.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.app.Application;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    final Application application;
    final Map<String, StorageMetadata> metadata = new HashMap<>();

    private FirebaseStorage(Application application) {
        this.application = application;
    }

    public static synchronized FirebaseStorage getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.application != application) {
            instance = new FirebaseStorage(application);
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }

    File file(String path) {
        return new File(new File(application.getFilesDir(), "firebase-storage"), path);
    }
}
