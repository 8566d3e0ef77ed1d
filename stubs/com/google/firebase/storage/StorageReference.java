// Stand-in for Firebase Storage's StorageReference: see FirebaseStorage. A missing object fails
// its task.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Copies the bytes behind uri into this object and keeps the metadata's custom entries. */
    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        // The copy runs on the calling thread, and the task is already complete when putFile
        // returns, whereas Firebase uploads in the background.
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        File file = storage.file(path);
        file.getParentFile().mkdirs();
        try (InputStream in = storage.application.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long count = 0;
            for (int read; (read = in.read(buffer)) != -1; count += read) {
                out.write(buffer, 0, read);
            }
            storage.metadata.put(path, metadata);
            source.setResult(new UploadTask.TaskSnapshot(count, count));
        } catch (IOException e) {
            file.delete();
            source.setException(e);
        }
        return new UploadTask(source.getTask());
    }

    public Task<StorageMetadata> getMetadata() {
        StorageMetadata metadata = storage.metadata.get(path);
        return metadata != null ? Tasks.forResult(metadata) : Tasks.forException(notFound());
    }

    /** A file:// Uri of the object's own copy. */
    public Task<Uri> getDownloadUrl() {
        File file = storage.file(path);
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file)) : Tasks.<Uri>forException(notFound());
    }

    public Task<Void> delete() {
        // An object counts as present only while its metadata is held in memory, so a file left by
        // an earlier process still fails here.
        if (storage.metadata.remove(path) == null) {
            return Tasks.forException(notFound());
        }
        storage.file(path).delete();
        return Tasks.forResult(null);
    }

    private Exception notFound() {
        return new FileNotFoundException("Object does not exist at location: " + path);
    }
}
