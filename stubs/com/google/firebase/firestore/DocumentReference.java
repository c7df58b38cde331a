// Stand-in for com.google.firebase.firestore.DocumentReference (Cloud Firestore, not served). The app
// only goes through documents to their subcollections ({companyId}/promotions, {promoId}/customers).
package com.google.firebase.firestore;

public class DocumentReference {

    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(path + "/" + FirebaseFirestore.checkSegment(collectionPath));
    }
}
