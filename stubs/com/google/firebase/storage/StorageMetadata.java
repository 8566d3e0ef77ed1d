// Stand-in for Firebase Storage's StorageMetadata: see FirebaseStorage. Only the custom metadata
// is kept.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class StorageMetadata {

    private final Map<String, String> customMetadata = new HashMap<>();

    public String getCustomMetadata(String key) {
        return customMetadata.get(key);
    }

    public static class Builder {

        private final StorageMetadata metadata = new StorageMetadata();

        /**
         * The content type is dropped here, unlike Firebase Storage, which keeps it and returns it
         * from getContentType.
         */
        public Builder setContentType(String contentType) {
            return this;
        }

        public Builder setCustomMetadata(String key, String value) {
            metadata.customMetadata.put(key, value);
            return this;
        }

        public StorageMetadata build() {
            return metadata;
        }
    }
}
