// Stand-in for com.google.firebase.firestore.FirebaseFirestoreSettings (Cloud Firestore, not served).
// Written from HandyApplication.kt, which asks for an unlimited cache. The stand-in holds every
// document in memory anyway, so the size is only kept.
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {

    public static final long CACHE_SIZE_UNLIMITED = -1L;

    private final long cacheSizeBytes;

    private FirebaseFirestoreSettings(long cacheSizeBytes) {
        this.cacheSizeBytes = cacheSizeBytes;
    }

    public static final class Builder {
        private long cacheSizeBytes = CACHE_SIZE_UNLIMITED;

        public Builder setCacheSizeBytes(long cacheSizeBytes) {
            this.cacheSizeBytes = cacheSizeBytes;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(cacheSizeBytes);
        }
    }
}
