// Stand-in for com.google.firebase.firestore.CollectionReference (Cloud Firestore, not served): a
// query over every document of one collection, as api/HandyApiClient.kt uses it.
package com.google.firebase.firestore;

public class CollectionReference extends Query {

    CollectionReference(String path) {
        super(path);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(path + "/" + FirebaseFirestore.checkSegment(documentPath));
    }
}
