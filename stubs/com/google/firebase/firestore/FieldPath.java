// Stand-in for com.google.firebase.firestore.FieldPath (Cloud Firestore, not served). The app only
// names the document id, in whereIn(FieldPath.documentId(), ids) (HandyApiClient.kt,
// DeliveryDetailsPresenter.kt).
package com.google.firebase.firestore;

public final class FieldPath {

    private static final FieldPath DOCUMENT_ID = new FieldPath();

    private FieldPath() {
    }

    public static FieldPath documentId() {
        return DOCUMENT_ID;
    }
}
